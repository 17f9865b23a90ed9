/*
 * Holds the fixed Bluetooth LE UUIDs that the rest of the app uses to match services,
 * characteristics and one descriptor by value. Nothing here talks to a device; the constants are
 * only parsed once when the class loads.
 */
package com.bralero.tracerscans.bluetooth;

import java.util.UUID;

public class CTUUID {

    /***** Service UuId***/
    public static final UUID BATTERY_SERVICE          =
            UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");

    /**
     * UUID.fromString reads hex digits in either case, so the mixed upper and lower case across
     * these strings changes neither the value nor equality checks.
     */
    public static final UUID DEVICE_INFO_SERVICE          =
            UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");

    public static final UUID DEVICE_SERVICE          =
            UUID.fromString("99DB1100-AC2D-11E3-A5E2-0800200C9A66");

    /**** Characteristic Battery Service ***/
    public static final UUID BATTERY_LEVEL_CHAR          =
            UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**** Characteristic Device Info Service ***/
    public static final UUID FIRMWARE_CHAR          =
            UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");


    /**
     * This and the next three characteristics share the 99DB11xx pattern of DEVICE_SERVICE rather
     * than the 0000xxxx form of the constants above, and differ only in the last digits of the
     * first block.
     */
    public static final UUID TIME_DATE_CHAR          =
            UUID.fromString("99DB1101-AC2D-11E3-A5E2-0800200C9A66");

    public static final UUID SETUP_CHAR          =
            UUID.fromString("99DB1102-AC2D-11E3-A5E2-0800200C9A66");

    public static final UUID TESTMODE_CHAR          =
            UUID.fromString("99DB1103-AC2D-11E3-A5E2-0800200C9A66");

    public static final UUID DATA_DOWNLOAD_CHAR          =
            UUID.fromString("99DB1104-AC2D-11E3-A5E2-0800200C9A66");



    /**** Notification for Characteristic ****/
    public static final UUID DATA_DOWNLOAD_DESCRIPTOR =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
