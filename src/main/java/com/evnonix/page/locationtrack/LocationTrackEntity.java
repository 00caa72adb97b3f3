/*
 * Keeps one queued location record as an ORMLite row of location_track_entity, with one column per
 * field and a plain getter and setter for every field except the id.
 */
package com.evnonix.page.locationtrack;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One location fix (status 1) or failed fix (status 3) waiting for upload. Time is in seconds,
 * scale is the accuracy radius in metres.
 */
@DatabaseTable(tableName = "location_track_entity")
public class LocationTrackEntity {
    /**
     * ORMLite fills this in when the row is created; nothing here reads or sets it, so it stays 0
     * on an entity not yet stored.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private int scale;
    @DatabaseField
    private int status;
    @DatabaseField
    private long time;
    /**
     * Stored under order_id, while every other field uses its own name as its column, which is
     * ORMLite's default.
     */
    @DatabaseField(columnName = "order_id")
    private long orderId;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes any int; nothing here limits it to the two status codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    /**
     * Seconds, so a millisecond clock value must be divided by 1000 first.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
