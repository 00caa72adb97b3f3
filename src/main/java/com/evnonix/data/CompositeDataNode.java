/*
 * Keeps an ordered in-memory list of child nodes on top of a DataNode, so the base child methods
 * (add, remove, get, count and clear) act on that list; after each add or remove the parent's hook
 * still runs, and its return value is passed back.
 */
package com.evnonix.data;

import java.util.ArrayList;
import java.util.List;

public class CompositeDataNode<N, V> extends DataNode<N, V> {
    /**
     * Child list. Duplicates are allowed, and insertion order is the index order that getChild
     * uses.
     */
    private List<DataNode> mChildNodes;

    public CompositeDataNode() {
        super();
        mChildNodes = new ArrayList<>();
    }

    public CompositeDataNode(N name, V value) {
        super(name, value);
        mChildNodes = new ArrayList<>();
    }

    public CompositeDataNode(N name, V value, Object tag) {
        super(name, value, tag);
        mChildNodes = new ArrayList<>();
    }

    @Override
    public DataNode<N, V> addChild(DataNode<N, V> childNode) {
        if (childNode == null) {
            throw new IllegalArgumentException("childNode参数非法");
        }
        mChildNodes.add(childNode);
        return super.addChild(childNode);
    }

    @Override
    public void clearChildNodes() {
        mChildNodes.clear();
    }

    @Override
    public DataNode<N, V> getChild(int index) {
        return mChildNodes.get(index);
    }

    @Override
    public int getChildCount() {
        return mChildNodes.size();
    }

    @Override
    public DataNode<N, V> removeChild(DataNode<N, V> childNode) {
        if (childNode == null) {
            throw new IllegalArgumentException("childNode参数非法");
        }
        // Removes only the first element equal to the argument. If nothing matches, the list stays
        // as it is and no error is raised.
        mChildNodes.remove(childNode);
        return super.removeChild(childNode);
    }
}
