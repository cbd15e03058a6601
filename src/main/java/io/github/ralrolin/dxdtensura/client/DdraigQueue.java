package io.github.ralrolin.dxdtensura.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

/**
 * Ddraig's lines waiting for the speech box.
 *
 * <ul>
 *   <li>A line that is already showing or waiting is not queued again.
 *   <li>A full queue drops its oldest non-important line; if there is none, only an
 *       important line is still let in.
 *   <li>A warning goes to the front of the queue, never ahead of the line already showing.
 * </ul>
 */
final class DdraigQueue {
    /** Waiting lines before older non-important ones get dropped. */
    static final int MAX_WAITING = 3;

    /** One line, identified by its lang key and by who speaks it. */
    record Entry(String key, boolean important, boolean warning, boolean albion) {
        Entry(String key, boolean important, boolean warning) {
            this(key, important, warning, false);
        }

        boolean sameLine(Entry other) {
            return key.equals(other.key) && albion == other.albion;
        }
    }

    private final Deque<Entry> waiting = new ArrayDeque<>();
    @Nullable
    private Entry current;

    /** @return whether the line was queued. */
    boolean offer(Entry entry) {
        // The speaker is part of the identity: the same key from Ddraig and from Albion counts as
        // two lines.
        if (current != null && current.sameLine(entry)) {
            return false;
        }
        for (Entry e : waiting) {
            if (e.sameLine(entry)) {
                return false;
            }
        }
        // A soft limit. When every waiting line is important, an important line still gets in and
        // the queue grows past MAX_WAITING.
        if (waiting.size() >= MAX_WAITING) {
            if (!dropOldestReaction()) {
                // Nothing could be dropped; only an important line still gets in.
                if (!entry.important()) {
                    return false;
                }
            }
        }
        if (entry.warning()) {
            // Warnings jump the queue.
            waiting.addFirst(entry);
        } else {
            waiting.addLast(entry);
        }
        return true;
    }

    /**
     * Drops the first non-important entry from the front. That is the oldest normal line, unless a
     * non-important warning was put at the front.
     */
    private boolean dropOldestReaction() {
        Iterator<Entry> it = waiting.iterator();
        while (it.hasNext()) {
            if (!it.next().important()) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    @Nullable
    Entry current() {
        return current;
    }

    @Nullable
    Entry next() {
        // Replaces the current line. On an empty queue it becomes null, so nothing counts as
        // showing.
        current = waiting.pollFirst();
        return current;
    }

    int waiting() {
        return waiting.size();
    }

    void clear() {
        waiting.clear();
        current = null;
    }
}
