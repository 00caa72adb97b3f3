/*
 * Four public int state flags, held by Friend.relation_state, with no logic.
 */
package com.evnonix.model;

public class RelationType {
    public int focus_state;
    public int friend_state;
    public int shield_state;
    public int topic_state;

}
