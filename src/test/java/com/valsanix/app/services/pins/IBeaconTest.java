/*
 * Unit tests for IBeacon.fromScanData, which turns a raw advertisement and an RSSI into a beacon
 * or null, and for the beacon's distance estimate. record() builds the advertisement, and
 * TourTrackingJobsTest also uses it to simulate a beacon.
 */
package com.valsanix.app.services.pins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 10: the app's own iBeacon parser. */
public class IBeaconTest {
    /** Flags, then Apple's iBeacon frame: UUID 7A1E2C44-..., major 100, minor 2, power -59 (0xC5). */
    public static byte[] record(int company, int minor) {
        // The minor is written as a high byte then a low byte, so any value up to 0xFFFF survives
        // the parse, as 0xFF02 does in the first test.
        byte[] r = {2, 0x01, 0x06, 0x1A, (byte) 0xFF, (byte) company, 0x00, 0x02, 0x15,
                0x7A, 0x1E, 0x2C, 0x44, (byte) 0x9B, 0x3D, 0x4F, 0x60, (byte) 0x8E, 0x21, 0x3C, 0x5D, 0x6A, 0x7B, (byte) 0x8C, (byte) 0x90,
                0x00, 0x64, (byte) (minor >> 8), (byte) minor, (byte) 0xC5};
        return r;
    }

    @Test
    public void parsesAnIBeaconRecordAndRejectsOtherAdvertisements() {
        IBeacon beacon = IBeacon.fromScanData(record(0x4C, 0xFF02), -70);
        assertTrue("7A1E2C44-9B3D-4F60-8E21-3C5D6A7B8C90".equalsIgnoreCase(beacon.getProximityUuid()));
        assertEquals(100, beacon.getMajor());
        assertEquals(0xFF02, beacon.getMinor());
        assertEquals(-70, beacon.getRssi());
        assertEquals(1.0, beacon.getDistance(-59), 1e-9);
        // A different company byte, or a short record with no manufacturer data, must yield null
        // rather than throw.
        assertNull(IBeacon.fromScanData(record(0x59, 2), -70));
        assertNull(IBeacon.fromScanData(new byte[]{2, 0x01, 0x06, 0, 0}, -70));
    }

    @Test
    public void distanceFallsAsRssiRises() {
        IBeacon beacon = IBeacon.fromScanData(record(0x4C, 2), -70);
        // Only the ordering is checked: a weaker RSSI must give a larger distance.
        assertTrue(beacon.getDistance(-80) > beacon.getDistance(-70));
        assertTrue(beacon.getDistance(-70) > beacon.getDistance(-50));
    }
}
