/*
 * One row of push_message_id_entity as OrmLite maps it: a database-generated key, the push message
 * id, and the time it was cached in seconds since the epoch.
 */
package com.evnonix.push.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "push_message_id_entity")
public class PushMessageIdEntity {

    /**
     * 0 marks a row not yet inserted; OrmLite fills in the generated key on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id = 0;
    @DatabaseField(columnName = "message_id")
    private long messageId;
    @DatabaseField(columnName = "time")
    private long time;

    public long getId() {
        return id;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getTime() {
        return time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
