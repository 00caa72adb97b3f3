/*
 * Keeps the push switch settings, two on/off flags and two integer levels, in one lazily created
 * shared instance. The constructor reads all four from SwitcherCache once, and the getters then
 * serve those in-memory copies. Every setter updates its field and writes the same value back
 * through the cache, so memory and storage stay in step as long as changes go through this class.
 */
package com.evnonix.push.switcher;

public class PushSwitcherManager {
    private static PushSwitcherManager pushSwitcherManager = null;
    private SwitcherCache cache = null;
    private boolean isWorkOpen;
    private boolean isGoOpen;
    /**
     * These field defaults are replaced by stored values in the constructor, and SwitcherCache
     * itself falls back to 1 when nothing was saved.
     */
    private int orderLevel = 1;
    private int timeLevel = 1;

    /**
     * Private, so instances come only from getInstance; with empty storage this yields work on, go
     * off and both levels at 1.
     */
    private PushSwitcherManager() {
        this.cache = new SwitcherCache();
        this.isWorkOpen = this.cache.isWorkOpen();
        this.isGoOpen = this.cache.isGoOpen();
        this.orderLevel = this.cache.loadOrderLever();
        this.timeLevel = this.cache.loadTimeLever();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PushSwitcherManager getInstance() {
        if (pushSwitcherManager == null) {
            pushSwitcherManager = new PushSwitcherManager();
        }
        return pushSwitcherManager;
    }

    public int getOrderLevel() {
        return this.orderLevel;
    }

    public int getTimeLevel() {
        return this.timeLevel;
    }

    /**
     * True only when both flags are off; e.g. work on and go off gives false.
     */
    public boolean isAllClosed() {
        return !this.isGoOpen && !this.isWorkOpen;
    }

    public boolean isGoOpen() {
        return this.isGoOpen;
    }

    public boolean isWorkOpen() {
        return this.isWorkOpen;
    }

    /**
     * Each setter updates memory first, then persists; values written to the preferences by other
     * code after construction are not reloaded, since the getters read only the fields.
     */
    public void setGoOpen(boolean isGoOpen) {
        this.isGoOpen = isGoOpen;
        this.cache.cacheGo(isGoOpen);
    }

    public void setOrderLevel(int level) {
        this.orderLevel = level;
        this.cache.cacheOrderLever(level);
    }

    public void setTimeLevel(int level) {
        this.timeLevel = level;
        this.cache.cacheTimeLever(level);
    }

    public void setWorkOpen(boolean isWorkOpen) {
        this.isWorkOpen = isWorkOpen;
        this.cache.cacheWork(isWorkOpen);
    }
}
