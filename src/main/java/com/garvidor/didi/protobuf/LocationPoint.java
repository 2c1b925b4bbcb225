/*
 * Defines an immutable Wire protobuf message for one point, given by lng and lat, plus a
 * coordinate type, source text, accuracy, direction, speed, altitude, timestamp and duration.
 * Callers fill a Builder and call build, which checks the required fields and hands the builder to
 * a private constructor that delegates to the public one. equals and hashCode cover the same ten
 * fields, and the hash is cached in the inherited hashCode field after its first computation.
 */
package com.garvidor.didi.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LocationPoint extends Message {

    /**
     * Defaults that no code in this class substitutes, so an unset field stays null on the
     * message.
     */
    public static final String DEFAULT_SOURCE = "";
    public static final Double DEFAULT_LAT = Double.valueOf(0D);
    /**
     * DEFAULT_LNG through DEFAULT_SPEED all chain back to DEFAULT_LAT, so each is the same Double
     * 0.0; each initializer must stay below the one it reads or the forward reference fails to
     * compile.
     */
    public static final Double DEFAULT_LNG = DEFAULT_LAT;
    /**
     * Left blank here and assigned once in the static block at the end of the class, which runs
     * after every inline initializer above.
     */
    public static final CoordinateType DEFAULT_COORDINATE_TYPE;
    public static final Double DEFAULT_ACCURACY = DEFAULT_LNG;
    public static final Double DEFAULT_DIRECTION = DEFAULT_ACCURACY;
    public static final Double DEFAULT_SPEED = DEFAULT_DIRECTION;
    public static final Float DEFAULT_ALTITUDE = Float.valueOf(0.0F);
    public static final Long DEFAULT_TIMESTAMP = Long.valueOf(0L);
    public static final Long DEFAULT_DURATION = DEFAULT_TIMESTAMP;
    /**
     * Tags 1 and 2 are the only REQUIRED fields, so they are the ones build expects to be set.
     */
    @ProtoField(label = com.squareup.wire.Message.Label.REQUIRED, tag = 1, type = com.squareup.wire.Message.Datatype.DOUBLE)
    public final Double lng;
    @ProtoField(label = com.squareup.wire.Message.Label.REQUIRED, tag = 2, type = com.squareup.wire.Message.Datatype.DOUBLE)
    public final Double lat;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.ENUM)
    public final CoordinateType coordinateType;
    @ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.STRING)
    public final String source;
    @ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.DOUBLE)
    public final Double accuracy;
    @ProtoField(tag = 6, type = com.squareup.wire.Message.Datatype.DOUBLE)
    public final Double direction;
    @ProtoField(tag = 7, type = com.squareup.wire.Message.Datatype.DOUBLE)
    public final Double speed;
    @ProtoField(tag = 8, type = com.squareup.wire.Message.Datatype.FLOAT)
    public final Float altitude;
    /**
     * UINT64 values are held in a signed Long, so a wire value above Long.MAX_VALUE shows up
     * negative here; duration has the same mapping.
     */
    @ProtoField(tag = 9, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long timestamp;
    @ProtoField(tag = 10, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long duration;

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        } else
        {
            if(!(obj instanceof LocationPoint))
                return false;
            LocationPoint locationpoint = (LocationPoint)obj;
            // Compares field by field through the inherited two-argument equals helper and returns
            // false at the first mismatch; the field list must stay in step with hashCode.
            if(!equals(lng, locationpoint.lng) || !equals(lat, locationpoint.lat) || !equals(coordinateType, locationpoint.coordinateType) || !equals(source, locationpoint.source) || !equals(accuracy, locationpoint.accuracy) || !equals(direction, locationpoint.direction) || !equals(speed, locationpoint.speed) || !equals(altitude, locationpoint.altitude) || !equals(timestamp, locationpoint.timestamp) || !equals(duration, locationpoint.duration))
                return false;
            return true;
        }
    }

    @Override
    public int hashCode()
    {
        // computed once and cached in the inherited hashCode field
        int i = hashCode;
        // Zero means not yet computed, so a message whose fields hash to zero, such as one with
        // every field null, is recomputed on each call.
        if(i == 0)
        {
            // Folds fields in tag order with a multiplier of 37, a null field adding 0; with only
            // duration set to 5, every step stays 0 until the last, giving 5.
            int j = (lng != null ? lng.hashCode() : 0) * 37;
            j = (j + (lat != null ? lat.hashCode() : 0)) * 37;
            j = (j + (coordinateType != null ? coordinateType.hashCode() : 0)) * 37;
            j = (j + (source != null ? source.hashCode() : 0)) * 37;
            j = (j + (accuracy != null ? accuracy.hashCode() : 0)) * 37;
            j = (j + (direction != null ? direction.hashCode() : 0)) * 37;
            j = (j + (speed != null ? speed.hashCode() : 0)) * 37;
            j = (j + (altitude != null ? altitude.hashCode() : 0)) * 37;
            j = (j + (timestamp != null ? timestamp.hashCode() : 0)) * 37;
            i = j + (duration != null ? duration.hashCode() : 0);
            hashCode = i;
        }
        return i;
    }

    /**
     * Arguments come in tag order, lng before lat; this constructor stores them as given and runs
     * no required-field check, so it can create a point without lng or lat.
     */
    public LocationPoint(Double lng, Double lat, CoordinateType coordinateType, String source, Double accuracy, Double direction, Double speed, 
            Float altitude, Long timestamp, Long duration)
    {
        this.lng = lng;
        this.lat = lat;
        this.coordinateType = coordinateType;
        this.source = source;
        this.accuracy = accuracy;
        this.direction = direction;
        this.speed = speed;
        this.altitude = altitude;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    private LocationPoint(Builder builder)
    {
        this(builder.lng, builder.lat, builder.coordinateType, builder.source, builder.accuracy, builder.direction, builder.speed, builder.altitude, builder.timestamp, builder.duration);
        // Gives the builder to the Message base class, which in Wire carries over any unknown
        // fields the builder collected.
        setBuilder(builder);
    }



    static 
    {
        // BD_09 is only the declared default and is never applied to coordinateType by this class.
        DEFAULT_COORDINATE_TYPE = CoordinateType.BD_09;
    }

    /**
     * Setters store their argument and return this for chaining; nothing is checked until build.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<LocationPoint>
    {

        public Double lng;
        public Double lat;
        public CoordinateType coordinateType;
        public String source;
        public Double accuracy;
        public Double direction;
        public Double speed;
        public Float altitude;
        public Long timestamp;
        public Long duration;

        public Builder()
        {
        }

        public Builder accuracy(Double accuracy)
        {
            this.accuracy = accuracy;
            return this;
        }

        public Builder altitude(Float altitude)
        {
            this.altitude = altitude;
            return this;
        }

        public Builder direction(Double direction)
        {
            this.direction = direction;
            return this;
        }

        public Builder lat(Double lat)
        {
            this.lat = lat;
            return this;
        }

        public Builder lng(Double lng)
        {
            this.lng = lng;
            return this;
        }

        public Builder source(String source)
        {
            this.source = source;
            return this;
        }

        public Builder speed(Double speed)
        {
            this.speed = speed;
            return this;
        }

        public Builder setTimestamp(Long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setCoordinateType(CoordinateType coordinateType)
        {
            this.coordinateType = coordinateType;
            return this;
        }

        public Builder setDuration(Long duration)
        {
            this.duration = duration;
            return this;
        }

        /**
         * Starts from an existing point so some fields can be changed; a null point leaves every
         * field null, as the no-argument constructor does.
         */
        public Builder(LocationPoint locationpoint)
        {
            super(locationpoint);
            if(locationpoint == null)
            {
                return;
            } else
            {
                lng = locationpoint.lng;
                lat = locationpoint.lat;
                coordinateType = locationpoint.coordinateType;
                source = locationpoint.source;
                accuracy = locationpoint.accuracy;
                direction = locationpoint.direction;
                speed = locationpoint.speed;
                altitude = locationpoint.altitude;
                timestamp = locationpoint.timestamp;
                duration = locationpoint.duration;
                return;
            }
        }

        @Override
        public LocationPoint build()
        {
            // Runs before construction so a builder missing lng or lat fails here instead of
            // producing an incomplete point.
            checkRequiredFields();
            return new LocationPoint(this);
        }
    }

}
