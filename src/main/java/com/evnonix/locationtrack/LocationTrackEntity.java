package com.evnonix.locationtrack;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The same row as page.locationtrack.LocationTrackEntity, for this package's store.
 */
@DatabaseTable(tableName = "location_track_entity")
public class LocationTrackEntity extends com.evnonix.page.locationtrack.LocationTrackEntity {
}
