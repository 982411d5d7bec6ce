/*
 * Remembers recent MessageKeys in a BoundedSet for lookups and in a FIFO queue that fixes the
 * eviction order. evict removes the oldest queued keys from both.
 */
package adapter;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Set;

import collections.BoundedSet;

class RecentMessageCache
{
    // 10K messages to remember
    private final Set recent = new BoundedSet(10000);
    private final Queue order = new ArrayDeque(1000);

    void remember(MessageKey key)
    {
        recent.add(key);
        order.add(key);
    }

    void reset()
    {
        order.clear();
        recent.clear();
    }

    boolean isRecent(MessageKey key)
    {
        return recent.contains(key);
    }

    void evict()
    {
        // The queue is trimmed to 900 entries, so 950 queued keys lose their 50 oldest. A key
        // remembered twice is queued twice.
        while (order.size() > 900)
        {
            MessageKey key = (MessageKey) order.poll();
            recent.remove(key);
        }
    }
}
