// Stand-in for the maker's server clock: the device clock corrected by the offset last learned from
// the server.
package com.venus.library.http.util;

public final class VenusTimeManager {
    public static final VenusTimeManager INSTANCE = new VenusTimeManager();

    private volatile long offset;

    private VenusTimeManager() {
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    public void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }
}
