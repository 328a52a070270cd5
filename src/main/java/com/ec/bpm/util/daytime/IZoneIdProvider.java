/*
 * Gives the zone that applies at a given instant. ofNow asks for the current instant.
 */
package com.ec.bpm.util.daytime;

import java.time.Instant;
import java.time.ZoneId;

public interface IZoneIdProvider {
    ZoneId ofInstant(Instant instant);
    default ZoneId ofNow(){
        return ofInstant(Instant.now());
    }
}
