package com.soltefen.mobile.diagnostics;

import java.util.AbstractList;

/**
 * A list of at most capacity items that keeps the newest: adding to a full list drops the oldest.
 */
public class CircularList<T> extends AbstractList<T> {
    public final RingBuffer<T> buffer;

    public CircularList(int capacity, Class<T> type) {
        buffer = new RingBuffer<>(capacity, type);
    }

    @Override
    public boolean add(T item) {
        return buffer.add(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(int index) {
        synchronized (buffer) {
            if (index < 0 || index >= buffer.count) {
                throw new IndexOutOfBoundsException(String.valueOf(index));
            }
            return buffer.items[(buffer.start + index) % buffer.items.length];
        }
    }

    @Override
    public int size() {
        return buffer.size();
    }

    @Override
    public void clear() {
        buffer.clear();
    }
}
