/*
 * Holds three values about how the car audit flow was entered, in one lazily created shared
 * instance. What one caller sets stays visible to every later getInstance caller until the process
 * ends. Nothing here resets them, so values from an earlier flow remain until overwritten.
 */
package com.evnonix.page.car;

public class CarAuditManager {
    private static CarAuditManager carAuditManager;

    public static CarAuditManager getInstance() {
        if (carAuditManager == null) {
            carAuditManager = new CarAuditManager();
        }
        return carAuditManager;
    }

    private boolean isFromOrderIntro;
    private boolean isFromOrderPhoto;
    private int fromType;

    public int getFromType() {
        return fromType;
    }

    public boolean isFromOrderIntro() {
        return isFromOrderIntro;
    }

    public boolean isFromOrderPhoto() {
        return isFromOrderPhoto;
    }

    public void setFromOrderIntro(boolean fromOrderInfo) {
        this.isFromOrderIntro = fromOrderInfo;
    }

    public void setFromOrderPhoto(boolean fromOrderPhoto) {
        this.isFromOrderPhoto = fromOrderPhoto;
    }

    public void setFromType(int type) {
        fromType = type;
    }
}
