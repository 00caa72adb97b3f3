/*
 * Holds a name, a value and an optional tag, and acts as a leaf of a tree. Its child methods do
 * nothing: add and remove return their argument, getChild returns null and the count is zero, so a
 * subclass such as CompositeDataNode can supply real children. The setters return this, so calls
 * can be chained.
 */
package com.evnonix.view.data;

public class DataNode<N, V> {

    private N name;
    private V value;
    private Object tag;

    /**
     * Name, value and tag all stay null.
     */
    public DataNode() {
    }

    public DataNode(N name, V value) {
        this(name, value, null);
    }

    public DataNode(N name, V value, Object tag) {
        this.name = name;
        this.value = value;
        this.tag = tag;
    }

    public DataNode<N, V> addChild(DataNode<N, V> childNode) {
        return childNode;
    }

    public void clearChildNodes() {
    }

    public DataNode<N, V> getChild(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public N getName() {
        return name;
    }

    public Object getTag() {
        return tag;
    }

    public V getValue() {
        return value;
    }

    public DataNode<N, V> removeChild(DataNode<N, V> childNode) {
        return childNode;
    }

    public void reset() {
        this.name = null;
        this.value = null;
        // This calls the subclass override, so a composite node also drops its children; the tag
        // is left as it was.
        clearChildNodes();
    }

    public DataNode<N, V> setName(N name) {
        this.name = name;
        return this;
    }

    public DataNode<N, V> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DataNode<N, V> setValue(V value) {
        this.value = value;
        return this;
    }
}
