/*
 * Start and end pair that UserMatch uses for its up and down times. equals and hashCode both use
 * the two fields, so equal pairs match in hashed collections.
 */
package com.evnonix.newpage.account.user;

import java.io.Serializable;

public class MatchTime implements Serializable {
    public long start;
    public long end;

    public MatchTime(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MatchTime)) return false;

        MatchTime matchTime = (MatchTime) o;

        if (end != matchTime.end) return false;
        if (start != matchTime.start) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Each long is folded by xoring its high and low 32 bits. For example, start 1 and end 0
        // give 31.
        int result = (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        return result;
    }
}
