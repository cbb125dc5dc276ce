package com.cz.wakkaa.utils;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A list that holds at most `capacity` items. Adding past that drops the oldest items, the ones at
 * the head, so the newest stay.
 */
public class FixSizeLinkedList<T> extends LinkedList<T> {

    private final int capacity;

    public FixSizeLinkedList(int capacity) {
        super();
        this.capacity = capacity;
    }

    @Override
    public boolean add(T t) {
        boolean added = super.add(t);
        trim();
        return added;
    }

    @Override
    public void add(int index, T element) {
        super.add(index, element);
        trim();
    }

    /**
     * addAll(Collection) comes through here too.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean added = super.addAll(index, c);
        trim();
        return added;
    }

    private void trim() {
        while (size() > capacity) {
            removeFirst();
        }
    }
}
