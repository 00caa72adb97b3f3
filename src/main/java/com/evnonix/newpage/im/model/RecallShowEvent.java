/*
 * Carries one public recall flag, which the constructor sets.
 */
package com.evnonix.newpage.im.model;

/**
 * 撤回事件
 */
public class RecallShowEvent {
    public boolean recall;
    public RecallShowEvent(boolean recall) {
        this.recall = recall;
    }
}
