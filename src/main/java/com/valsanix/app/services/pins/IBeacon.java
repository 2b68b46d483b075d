package com.valsanix.app.services.pins;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * An iBeacon advertisement parsed from a raw BLE scan record, with the RSSI it was received at.
 */
public class IBeacon
{
    private final String proximityUuid;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;

    private IBeacon(String proximityUuid, int major, int minor, int measuredPower, int rssi)
    {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    /**
     * Walks the record's AD structures (length, type, data) for manufacturer data (type 0xFF) of
     * Apple (0x4C 0x00, little endian) holding an iBeacon frame (0x02 0x15). Anything else gives
     * null.
     */
    public static IBeacon fromScanData(byte[] scanRecord, int rssi)
    {
        int i = 0;
        while (i < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            int d = i + 2;
            if (length >= 26 && i + length < scanRecord.length && (scanRecord[i + 1] & 0xFF) == 0xFF
                    && scanRecord[d] == 0x4C && scanRecord[d + 1] == 0x00
                    && scanRecord[d + 2] == 0x02 && scanRecord[d + 3] == 0x15) {
                // UUID, major and minor are big endian; the measured power is a signed byte.
                ByteBuffer frame = ByteBuffer.wrap(scanRecord, d + 4, 21);
                String uuid = new UUID(frame.getLong(), frame.getLong()).toString();
                return new IBeacon(uuid, frame.getShort() & 0xFFFF, frame.getShort() & 0xFFFF, frame.get(), rssi);
            }
            i += length + 1;
        }
        return null;
    }

    public String getProximityUuid()
    {
        return proximityUuid;
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public int getRssi()
    {
        return rssi;
    }

    /**
     * Free-space path loss: the measured power is the RSSI at 1 m, and every 20 dB less is ten
     * times farther. For example, power -59 and RSSI -79 give 10 m.
     */
    public double getDistance(Integer rssi)
    {
        return Math.pow(10.0, (measuredPower - rssi) / 20.0);
    }
}
