package com.soltefen.mobile.diagnostics;

import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A fixed-capacity buffer that keeps the newest items: adding to a full buffer drops the oldest.
 * Iteration runs oldest to newest.
 */
public class RingBuffer<T> extends AbstractCollection<T> {
    public final T[] items;
    public int start;
    public int count;

    @SuppressWarnings("unchecked")
    public RingBuffer(int capacity, Class<T> type) {
        items = (T[]) Array.newInstance(type, Math.max(capacity, 1));
    }

    @Override
    public synchronized boolean add(T item) {
        items[(start + count) % items.length] = item;
        if (count < items.length) {
            count++;
        } else {
            start = (start + 1) % items.length;
        }
        return true;
    }

    @Override
    public synchronized void clear() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
        start = 0;
        count = 0;
    }

    @Override
    public synchronized int size() {
        return count;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        final Object[] snapshot = new Object[count];
        for (int i = 0; i < count; i++) {
            snapshot[i] = items[(start + i) % items.length];
        }
        return new Iterator<T>() {
            int next;

            @Override
            public boolean hasNext() {
                return next < snapshot.length;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T next() {
                if (next >= snapshot.length) {
                    throw new NoSuchElementException();
                }
                return (T) snapshot[next++];
            }
        };
    }
}
