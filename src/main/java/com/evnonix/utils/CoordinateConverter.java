/*
 * Builder-style converter: from, to and coord each store one field and return this, so they can be
 * set in any order before convert() reads them. convert() works in polar form: it shifts by a
 * fixed offset, corrects the radius with a sine term and the angle with a cosine term, then
 * rebuilds latitude and longitude.
 */
package com.evnonix.utils;

/**
 * Converts a coordinate between Baidu's BD-09 and China's GCJ-02 systems, e.g.
 * new CoordinateConverter().from(bd09ll).to(gcj02).coord(c).convert(). convert() returns null
 * when no coordinate was given; a conversion to the same system returns a copy.
 */
public class CoordinateConverter {
    /**
     * Scale for the sine and cosine corrections: pi times 3000 over 180, about 52.36.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public enum CoordinateType {
        bd09ll, gcj02
    }

    public static class Coordinate {
        public double latitude;
        public double longitude;

        public Coordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private CoordinateType mFrom;
    private CoordinateType mTo;
    private Coordinate mCoordinate;

    public CoordinateConverter from(CoordinateType type) {
        mFrom = type;
        return this;
    }

    public CoordinateConverter to(CoordinateType type) {
        mTo = type;
        return this;
    }

    public CoordinateConverter coord(Coordinate coordinate) {
        mCoordinate = coordinate;
        return this;
    }

    public Coordinate convert() {
        if (mCoordinate == null) {
            return null;
        }
        double lat = mCoordinate.latitude;
        double lng = mCoordinate.longitude;
        // BD-09 to GCJ-02 removes the offset before the polar step and subtracts both corrections.
        if (mFrom == CoordinateType.bd09ll && mTo == CoordinateType.gcj02) {
            double x = lng - 0.0065;
            double y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            // Latitude comes from the sine part and longitude from the cosine part, because atan2
            // took latitude as y and longitude as x.
            return new Coordinate(z * Math.sin(theta), z * Math.cos(theta));
        }
        if (mFrom == CoordinateType.gcj02 && mTo == CoordinateType.bd09ll) {
            double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
            double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
            // The reverse adds both corrections and applies the offset after rebuilding.
            return new Coordinate(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
        }
        // Same system, or either type left null: a new Coordinate with equal values, not the
        // caller's object.
        return new Coordinate(lat, lng);
    }
}
