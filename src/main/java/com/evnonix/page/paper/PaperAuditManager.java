/*
 * Holds a single integer, fromType, in a lazily created shared instance, so one part of the app
 * can set it and another can read it later.
 */
package com.evnonix.page.paper;

public class PaperAuditManager {
    private static PaperAuditManager paperAuditManager;
    private int fromType;

    public static PaperAuditManager getInstance() {
        if (paperAuditManager == null) {
            paperAuditManager = new PaperAuditManager();
        }
        return paperAuditManager;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int type) {
        fromType = type;
    }

}
