/*
 * Abstract base that holds a private name nothing in the class reads or sets.
 */
package model;

public abstract class Labelled {
    private String name;
}
