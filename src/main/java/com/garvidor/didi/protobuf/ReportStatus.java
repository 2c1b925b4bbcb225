/*
 * Defines an immutable Wire protobuf status report: a sequence number, network state, signal
 * strength, device and app version strings, app state and page, an event count and a repeated list
 * of LocationPoint messages. A Builder collects the values, and build hands it to a private
 * constructor that delegates to the public one. That constructor passes the location list through
 * immutableCopyOf and stores the rest as given. equals and hashCode cover all nine fields, with
 * the hash cached in the inherited field.
 */
package com.garvidor.didi.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ReportStatus extends Message {

    /**
     * Defaults that no code here applies to the fields; signalStrength has no default at all.
     */
    public static final String DEFAULT_DEVICE_ID = "";
    public static final String DEFAULT_APP_VERSION = "";
    public static final Integer DEFAULT_ZERO = Integer.valueOf(0);
    public static final NetworkState DEFAULT_NETWORK_STATE;
    /**
     * Blank finals that get their values in the static block below, where the order of assignment
     * matters.
     */
    public static final Integer DEFAULT_EVENT_COUNT;
    public static final AppState DEFAULT_APP_STATE;
    public static final AppPage DEFAULT_APP_PAGE;
    public static final Integer DEFAULT_SEQUENCE;
    public static final List<LocationPoint> DEFAULT_LOCATIONS;
    @ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer sequence;
    @ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.ENUM)
    public final NetworkState networkState;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer signalStrength;
    @ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.STRING)
    public final String deviceId;
    @ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.STRING)
    public final String appVersion;
    @ProtoField(tag = 6, type = com.squareup.wire.Message.Datatype.ENUM)
    public final AppState appState;
    @ProtoField(tag = 7, type = com.squareup.wire.Message.Datatype.ENUM)
    public final AppPage appPage;
    @ProtoField(tag = 8, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer eventCount;
    /**
     * Tag 9 is REPEATED, so it maps to a List of LocationPoint messages instead of a single value.
     */
    @ProtoField(tag = 9, label = com.squareup.wire.Message.Label.REPEATED, messageType = LocationPoint.class)
    public final List<LocationPoint> locations;

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        } else
        {
            if(!(obj instanceof ReportStatus))
                return false;
            ReportStatus reportstatus = (ReportStatus)obj;
            // Uses the same field order as hashCode; adding a field means updating both.
            if(!equals(sequence, reportstatus.sequence) || !equals(networkState, reportstatus.networkState) || !equals(signalStrength, reportstatus.signalStrength) || !equals(deviceId, reportstatus.deviceId) || !equals(appVersion, reportstatus.appVersion) || !equals(appState, reportstatus.appState) || !equals(appPage, reportstatus.appPage) || !equals(eventCount, reportstatus.eventCount) || !equals(locations, reportstatus.locations))
                return false;
            return true;
        }
    }

    @Override
    public int hashCode()
    {
        // computed once and cached in the inherited hashCode field
        int i = hashCode;
        // Unlike the other fields, a null locations list adds 1, not 0, so a report with every
        // field null hashes to 0 + 1 = 1 and is cached on the first call instead of being
        // recomputed.
        if(i == 0)
        {
            int j = (sequence != null ? sequence.hashCode() : 0) * 37;
            j = (j + (networkState != null ? networkState.hashCode() : 0)) * 37;
            j = (j + (signalStrength != null ? signalStrength.hashCode() : 0)) * 37;
            j = (j + (deviceId != null ? deviceId.hashCode() : 0)) * 37;
            j = (j + (appVersion != null ? appVersion.hashCode() : 0)) * 37;
            j = (j + (appState != null ? appState.hashCode() : 0)) * 37;
            j = (j + (appPage != null ? appPage.hashCode() : 0)) * 37;
            j = (j + (eventCount != null ? eventCount.hashCode() : 0)) * 37;
            i = j + (locations != null ? locations.hashCode() : 1);
            hashCode = i;
        }
        return i;
    }

    /**
     * Argument order follows tags 1 to 9; no field is required, so any argument may be null.
     */
    public ReportStatus(Integer sequence, NetworkState networkState, Integer signalStrength, String deviceId, String appVersion, AppState appState, AppPage appPage, Integer eventCount, List<LocationPoint> locations)
    {
        this.sequence = sequence;
        this.networkState = networkState;
        this.signalStrength = signalStrength;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.appState = appState;
        this.appPage = appPage;
        this.eventCount = eventCount;
        this.locations = immutableCopyOf(locations);
    }

    private ReportStatus(Builder builder)
    {
        this(builder.sequence, builder.networkState, builder.signalStrength, builder.deviceId, builder.appVersion, builder.appState, builder.appPage, builder.eventCount, builder.locations);
        // Lets the Message base class take what the builder holds beyond these nine fields.
        setBuilder(builder);
    }



    static 
    {
        // Runs after the inline initializers, so DEFAULT_ZERO is already set. DEFAULT_EVENT_COUNT
        // must be assigned before DEFAULT_SEQUENCE reads it, or the class fails to compile, and
        // both end up as the same Integer 0.
        DEFAULT_NETWORK_STATE = NetworkState.NET_WIFI;
        DEFAULT_EVENT_COUNT = DEFAULT_ZERO;
        DEFAULT_APP_STATE = AppState.FOREGROUND_ACTIVE;
        DEFAULT_APP_PAGE = AppPage.OTHERS;
        DEFAULT_SEQUENCE = DEFAULT_EVENT_COUNT;
        // The repeated field defaults to an empty list rather than null.
        DEFAULT_LOCATIONS = Collections.emptyList();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ReportStatus>
    {

        /**
         * These fields are public and mutable, so callers may set them directly instead of through
         * the setters.
         */
        public Integer sequence;
        public NetworkState networkState;
        public Integer signalStrength;
        public String deviceId;
        public String appVersion;
        public AppState appState;
        public AppPage appPage;
        public Integer eventCount;
        public List<LocationPoint> locations;

        public Builder setSequence(Integer sequence)
        {
            this.sequence = sequence;
            return this;
        }

        public Builder setEventCount(Integer eventCount)
        {
            this.eventCount = eventCount;
            return this;
        }

        public Builder setSignalStrength(Integer signalStrength)
        {
            this.signalStrength = signalStrength;
            return this;
        }

        public Builder ()
        {
        }

        public Builder(ReportStatus reportstatus)
        {
            super(reportstatus);
            if(reportstatus == null)
            {
                return;
            } else
            {
                sequence = reportstatus.sequence;
                networkState = reportstatus.networkState;
                signalStrength = reportstatus.signalStrength;
                deviceId = reportstatus.deviceId;
                appVersion = reportstatus.appVersion;
                appState = reportstatus.appState;
                appPage = reportstatus.appPage;
                eventCount = reportstatus.eventCount;
                // locations alone goes through copyOf instead of plain assignment, unlike the
                // scalar fields above.
                locations = copyOf(reportstatus.locations);
                return;
            }
        }

        @Override
        public ReportStatus build()
        {
            // No field is required, so there is no checkRequiredFields step before construction.
            return new ReportStatus(this);
        }

        public Builder setNetworkState(NetworkState networkState)
        {
            this.networkState = networkState;
            return this;
        }

        public Builder setAppVersion(String appVersion)
        {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setDeviceId(String deviceId)
        {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAppState(AppState appState)
        {
            this.appState = appState;
            return this;
        }

        public Builder setAppPage(AppPage appPage)
        {
            this.appPage = appPage;
            return this;
        }

        public Builder setLocations(List<LocationPoint> locations)
        {
            // This is the only setter that filters its argument, through checkForNulls, before
            // storing it.
            this.locations = checkForNulls(locations);
            return this;
        }
    }

}
