/*
 * Wraps a single Friend so it can be passed around as an event and read back through getFriend.
 */
package com.evnonix.newpage.im.model;

import com.evnonix.model.Friend;

public class AddedFriendEvent {

    private Friend friend;

    public AddedFriendEvent(Friend friend) {
        this.friend = friend;
    }

    public Friend getFriend() {
        return friend;
    }
}
