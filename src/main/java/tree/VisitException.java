/*
 * A checked exception with no fields or message of its own.
 */
package tree;

public class VisitException extends Exception {
}
