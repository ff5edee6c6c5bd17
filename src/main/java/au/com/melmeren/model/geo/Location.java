/*
 * Location holds a point, a horizontal accuracy, an altitude and an altitude accuracy, all set and
 * read through plain accessors. Equality and hashing use the point, accuracy and altitude only, so
 * two locations that differ just in altitude accuracy compare equal.
 */
package au.com.melmeren.model.geo;

import java.io.Serializable;

/**
 * Contains the data representing the location
 */
public class Location implements Serializable {
    private Point point;
    private float accuracy;
    private double altitude;
    private float altitudeAccuracy;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Location)) return false;

        Location location = (Location) o;

        // Two null points count as equal; a null and a non-null point do not.
        if (point != null ? !point.equals(location.point) : location.point != null) return false;
        // Double.compare treats NaN as equal to NaN but tells 0.0 apart from -0.0.
        if (Double.compare(location.altitude, altitude) != 0) return false;
        if (Float.compare(location.accuracy, accuracy) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (point != null ? point.hashCode() : 0);
        // Both +0.0f and -0.0f hash to 0 here, since -0.0f == +0.0f.
        result = 31 * result + (accuracy != +0.0f ? Float.floatToIntBits(accuracy) : 0);
        temp = Double.doubleToLongBits(altitude);
        // This folds the 64 altitude bits into 32 by XORing the high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public float getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    public Point getPoint() {
        return point;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeAccuracy(float altitudeAccuracy) {
        this.altitudeAccuracy = altitudeAccuracy;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
