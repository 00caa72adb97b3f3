/*
 * Holds three flags about where the car audit flow was entered from (two booleans and an int),
 * read and written through plain accessors on one shared instance. Nothing in this class resets
 * them, so callers must set them before reading.
 */
package com.evnonix.car;

public class CarAuditManager {

    private boolean isFromOrderIntro;
    private boolean isFromOrderPhoto;
    private int fromType;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CarAuditManager carAuditManager;

    public static CarAuditManager getInstance() {
        if (carAuditManager == null) {
            carAuditManager = new CarAuditManager();
        }
        return carAuditManager;
    }

    public int getFromType() {
        return fromType;
    }

    public boolean isFromOrderIntro() {
        return isFromOrderIntro;
    }

    public boolean isFromOrderPhoto() {
        return isFromOrderPhoto;
    }

    public void setFromOrderIntro(boolean fromOrderIntro) {
        isFromOrderIntro = fromOrderIntro;
    }

    public void setFromOrderPhoto(boolean fromOrderPhoto) {
        isFromOrderPhoto = fromOrderPhoto;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
