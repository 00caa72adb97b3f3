/*
 * Maps one row of the friend_add_apply table through ORMLite. The row is keyed by the id column
 * and carries a has_new flag that stays false unless the two-argument constructor or setHasNew
 * changes it.
 */
package com.evnonix.newpage.im.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 好友申请信息model
 * 若有好友申请，将hasNew字段置为true
 */
@DatabaseTable(tableName = "friend_add_apply")
public class FriendAddApply {


    /**
     * id = true makes this the table's primary key, so two objects with the same id stand for the
     * same row.
     */
    @DatabaseField(columnName = "id", id = true)
    private long id;

    @DatabaseField(columnName = "has_new")
    private boolean hasNew = false;

    public FriendAddApply() {
        //必要的空构造方法
    }

    public FriendAddApply(long id,boolean hasNew){
        this.id = id;
        this.hasNew = hasNew;
    }

    public long getId() {
        return id;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public void setId(long id) {
        this.id = id;
    }
}
