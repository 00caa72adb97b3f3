package com.evnonix.audit;

/**
 * Which flow the driver paper audit screens run in, shared by the screens of one flow and sent with
 * the upload: 1 the plain audit, 3 the take-cash flow's completion step.
 */
public class AuditStateManager {

    private static AuditStateManager instance;

    private int state = 1;

    private AuditStateManager() {
    }

    public static synchronized AuditStateManager getInstance() {
        if (instance == null) {
            instance = new AuditStateManager();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
