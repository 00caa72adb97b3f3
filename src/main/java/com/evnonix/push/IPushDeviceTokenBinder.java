/*
 * Contract for sending, binding and unbinding push tokens, which a map holds by provider key, for
 * a numeric channel, with cancellation and one result listener.
 */
package com.evnonix.push;

import java.util.Map;

public interface IPushDeviceTokenBinder {

    public void bindDeviceToken(Map<String, String> tokenMap, int pushChannel);

    public void cancelProcess();

    public PushDeviceTokenBinderListener getListener();

    public void setListener(PushDeviceTokenBinderListener listener);

    public void unbindDeviceToken(Map<String, String> tokenMap, int pushChannel);

    public void uploadDeviceToken(Map<String, String> tokenMap,
            int pushChannel);

}
