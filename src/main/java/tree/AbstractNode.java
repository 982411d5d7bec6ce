/*
 * Renders a node through the shared default Printer unless a subclass overrides render; toString
 * returns the render text.
 */
package tree;

import pipeline.StageContext;

public abstract class AbstractNode extends StageContext implements Element {
    private NodeAttachment attachment = null;

    public String render() {
        return Printer.DEFAULT.print(this);
    }

    public String toString() {
        return render();
    }
}
