/*
 * Holds a group and its unread label. setGroup swaps null for an empty GroupBean and sets the
 * label, e.g. 150 unread gives 99+ and 7 gives 7.
 */
package com.evnonix.newpage.community.model;

import com.evnonix.view.data.ValueObject;

public class GroupVO extends ValueObject {

    public GroupBean group;
    public String ui_unread_num;

    public GroupVO(){
        group = new GroupBean();
    }

    public boolean isExistUnReadMessage() {
        return group.unread_msg_num > 0;
    }


    public void setGroup(GroupBean group) {
        this.group = group;
        if (this.group == null) {
            this.group = new GroupBean();
        }
        ui_unread_num = this.group.unread_msg_num > 99 ? "99+" : this.group.unread_msg_num + "";
    }
}
