/*
 * ORMLite-mapped row of the log cache table, holding a generated id, the log text, its type and a
 * local time in epoch seconds as written by TTLogCache.
 */
package com.evnonix.log.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ttyc_log_cache")
public class TTLogEntity {
	/**
	 * The database assigns the id on insert, and TTLogCache reads it afterwards to decide when to
	 * prune.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private long id = 0;
	@DatabaseField(columnName = "content")
	private String content;
	/**
	 * Rows whose value is below the three-day cutoff in seconds are deleted.
	 */
	@DatabaseField(columnName = "local_time")
	private long localtime;
	@DatabaseField(columnName = "type")
	private String type;

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}

	public long getLocaltime() {
		return localtime;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLocaltime(long localtime) {
		this.localtime = localtime;
	}

	public void setType(String type) {
		this.type = type;
	}

}
