/*
 * Routes every incoming push message onto an Otto event bus and then acts on its type. Audit
 * messages outside a small type range and all comment messages are posted a second time wrapped in
 * a DeadEvent. IM messages also tell the IM controller that a push arrived.
 */
package com.evnonix.push;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.evnonix.app.AppContainer;
import com.evnonix.im.IMController;
import com.evnonix.push.message.AuditMessage;
import com.evnonix.push.message.CommentMessage;
import com.evnonix.push.message.IMMessage;
import com.evnonix.push.message.Message;

public class MultiChannelPushMessageHandler implements IPushMessageHandler {

	private Bus mBus;
    private IMController mIMController;

	public MultiChannelPushMessageHandler(Context context,Bus bus) {
		mBus = bus;
        // The IM controller is fetched once, at construction, and reused for every IM push.
        mIMController = AppContainer.getInstance().getIMController();
	}

	@Override
	public void handleMessage(Message message) {
		// This post comes before any type check, so every message reaches bus subscribers,
		// including type 31.
		mBus.post(message);

		// type 31 is only posted on the bus
		if (message.type == 31) {
			return;
		}

		if (message instanceof AuditMessage) {
			boolean unhandledDriverMessage = true;
			// Audit types 25 to 28 inclusive keep the flag true and get no DeadEvent; type 30, for
			// example, clears it and is posted again wrapped in a DeadEvent.
			if (message.type < 25 || message.type > 28) {
				unhandledDriverMessage = false;
			}
			if (!unhandledDriverMessage) {
				mBus.post(new DeadEvent(mBus, message));
			}
		}

        if (message instanceof CommentMessage) {
            mBus.post(new DeadEvent(mBus, message));
        }


        if(message instanceof IMMessage){
            //收到IM的推送消息，则应该拉取IM信息
            mIMController.pushMessageReceived();
        }
	}
}
