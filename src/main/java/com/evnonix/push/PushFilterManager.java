/*
 * Holds shared state about whether the map is shown and which match id it displays, and uses it to
 * decide whether a new-order push should be shown.
 */
package com.evnonix.push;

public class PushFilterManager {
    private boolean isCurrentMap;//whether the map is currently shown
    private  long matchid;//id of the match currently shown
    //单例
    public static PushFilterManager pushFilterManager = null;

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static PushFilterManager newInstance() {
        if (null == pushFilterManager) {
            pushFilterManager = new PushFilterManager();
        }

        return pushFilterManager;
    }

    public boolean isCurrentMap() {
        return isCurrentMap;
    }

    public void setCurrentMap(boolean currentMap) {
        isCurrentMap = currentMap;
    }

    public long getMatchid() {
        return matchid;
    }

    public void setMatchid(long matchid) {
        this.matchid = matchid;
    }

    //show newOrderMessage
    public boolean isShowNewOrderMessage(long matchid){
        if(!isCurrentMap())
            return  true;
        if(matchid != getMatchid())
        {
            return true;
        }
        return false;
    }
}
