package collections;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A set that keeps at most max elements: adding one more forgets the oldest.
 */
public class BoundedSet<E> extends LinkedHashSet<E> {

    private final int max;

    public BoundedSet(final int max) {
        this.max = max;
    }

    @Override
    public boolean add(final E element) {
        final boolean added = super.add(element);
        if (size() > max) {
            final Iterator<E> oldest = iterator();
            oldest.next();
            oldest.remove();
        }
        return added;
    }
}
