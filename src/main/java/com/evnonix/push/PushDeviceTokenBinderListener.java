/*
 * Callbacks that PushDeviceTokenBinder fires: one for any failure, and one for each successful
 * bind, unbind or upload.
 */
package com.evnonix.push;

public interface PushDeviceTokenBinderListener {

    public void onActionFailed(Exception exception);

    public void onTokenBinderBindTokenSuccess();

    public void onTokenBinderUnbindSuccess();

    public void onTokenBinderUploadTokenSuccess();

}
