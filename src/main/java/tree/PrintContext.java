package tree;

/**
 * Settings shared by the emitters of one printer.
 */
class PrintContext {
    final int indentWidth = 4;
}
