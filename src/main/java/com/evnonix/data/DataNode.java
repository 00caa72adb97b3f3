/*
 * Holds a name, a value and an untyped tag for one node. Its child methods do nothing and return
 * the argument, null or zero, so a plain node acts as a leaf and subclasses replace them to hold
 * children.
 */
package com.evnonix.data;

import java.io.Serializable;

public class DataNode<N, V> implements Serializable {
    private N name;
    private Object tag;
    private V value;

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

    /**
     * Clears the name and value but keeps the tag. The clearChildNodes call dispatches to the
     * subclass, so a composite node also drops its children.
     */
    public void reset() {
        name = null;
        value = null;
        clearChildNodes();
    }

    /**
     * Each setter returns this, so calls can be chained.
     */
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
