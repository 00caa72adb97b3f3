/*
 * Keeps a set of distinct elements in an array that this class never changes in place: each add or
 * remove builds a new array and swaps it in. Writers are synchronized, and the field is volatile,
 * so getSize and getSnapshot can read without a lock and still see one whole array.
 */
package com.evnonix.patch;

public class ReadWriteSet<E> {

    private static final Object[] EMPTY_ARRAY = new Object[0];

    private transient volatile Object[] elements = EMPTY_ARRAY;

    /**
     * Scans linearly using equals and returns -1 when the element is absent, so add skips
     * duplicates and remove does nothing for missing elements.
     */
    private int indexOf(Object obj) {
        for (int i = 0; i < elements.length; i++) {
            if (obj.equals(elements[i])) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean add(E e) {
        if (indexOf(e) < 0) {
            Object[] newElements = new Object[elements.length + 1];
            System.arraycopy(elements, 0, newElements, 0, elements.length);
            newElements[elements.length] = e;
            elements = newElements;
            return true;
        }
        return false;
    }

    public synchronized void clear() {
        elements = EMPTY_ARRAY;
    }

    public int getSize() {
        return elements.length;
    }

    public Object[] getSnapshot() {
        return elements;
    }

    public synchronized  boolean remove(E e) {
        int index = indexOf(e);
        if (index != -1) {
            Object[] newElements = new Object[elements.length - 1];
            System.arraycopy(elements, 0, newElements, 0, index);
            // Shifts the tail after the removed slot down by one; for example, length 4 and index
            // 1 copies 2 elements into slots 1 and 2.
            System.arraycopy(elements, index + 1, newElements, index,
                    elements.length - index - 1);
            elements = newElements;
            return true;
        }
        return false;
    }

}
