/*
 * Adds child storage to DataNode by keeping children in an insertion-ordered list that every
 * overridden child method works on. addChild and removeChild reject null with
 * IllegalArgumentException, then call the base method, which returns the same node, so callers get
 * their argument back.
 */
package com.evnonix.view.data;

import java.util.ArrayList;
import java.util.List;

public class CompositeDataNode<N, V> extends DataNode<N, V> {

    private List<DataNode> mChildNodes = new ArrayList<DataNode>();

    public CompositeDataNode() {
        super();
    }

    public CompositeDataNode(N name, V value) {
        super(name, value);
    }

    public CompositeDataNode(N name, V value, Object tag) {
        super(name, value, tag);
    }

    @Override
    public DataNode<N, V> addChild(DataNode<N, V> childNode) {
        if (childNode == null) {
            throw new IllegalArgumentException("childNode参数非法");
        }
        // Adding the same node twice stores it twice; removeChild then drops only the first match.
        mChildNodes.add(childNode);

        return super.addChild(childNode);
    }

    @Override
    public void clearChildNodes() {
        mChildNodes.clear();
    }

    @Override
    public DataNode<N, V> getChild(int index) {
        // An index outside 0 to getChildCount()-1 throws IndexOutOfBoundsException.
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
        // Matching uses equals; a node that is not present leaves the list unchanged and is still
        // returned.
        mChildNodes.remove(childNode);

        return super.removeChild(childNode);
    }

}
