/*
 * Returns the one zone given at construction for every instant, whatever instant is passed in.
 */
package com.ec.bpm.util.daytime;

import java.time.Instant;
import java.time.ZoneId;

public class DefaultZoneIdProvider implements IZoneIdProvider {
    private final ZoneId id;
    public DefaultZoneIdProvider(ZoneId id){
        this.id = id;
    }

    @Override public ZoneId ofInstant(Instant instant){
        return id;
    }
}
