/*
 * Holds the transponders found by the app in a list that is created only when the first one is
 * added, so getTransponderList returns null until then. Each Transponder record is identified by
 * its address alone for equality and hashing. It also carries a send status taken from the
 * SERVER_SEND_* constants, which hasFailedExports checks across the whole list.
 */
package com.bralero.tracerscans.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Transponder list
 *
 * Class to hold a list of transponders
 *
 */
public class TransponderList {

    public static final String kTransponderList = "kTransponderList";

    // Values for the store to server process
    public static final int SERVER_SEND_NO = 0;
    public static final int SERVER_SEND_SUCCESS = 1;
    public static final int SERVER_SEND_FAIL = 2;

    /**
     * The list of transponders
     */
    public List<Transponder> transponders;


    /**
     * Add a transponder to the list
     * @param context any type of context
     * @param tracer the transponder to add
     */
    public void addTransponder(Context context, Transponder tracer) {
        // The list is created on first use. add does not check for duplicates, so two transponders
        // with the same address both stay in it. The context argument is not used.
        if (transponders == null) {
            transponders = new ArrayList<>();
        }
        transponders.add(tracer);
    }

    /**
     * Get transponder list
     * @return the list of transponders
     */
    public List<Transponder> getTransponderList() {
        return transponders;
    }

    /**
     * Returns true as soon as one transponder still has status SERVER_SEND_NO (0). Entries marked
     * SERVER_SEND_SUCCESS or SERVER_SEND_FAIL never make it true, and a null or empty list gives
     * false. Each entry that is checked is first logged with its last connection time and status.
     */
    public boolean hasFailedExports() {
        if(transponders != null && !transponders.isEmpty()) {
            for (Transponder tracer : transponders) {
                Timber.d("TRANSPONDER " + tracer.getLastConnected() + " STATUS: " + tracer.getSendToServer());
                if(tracer.getSendToServer() == SERVER_SEND_NO) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Transponder  {

        public static final String kTransponder = "kTransponder";

        /**
         * The address
         */
        public String address;
        /**
         * The battery level
         */
        public Integer battery;
        /**
         * The last connected
         */
        public String lastConnected;
        /**
         * The last time offset
         */
        public int timeOffset;
        /**
         * The scan delay
         */
        public String scanDelay;
        /**
         * The firmware
         */
        public String firmware;
        /**
         * The tracer data
         */
        public byte[] tracerData;
        /**
         * Server send status: SERVER_SEND_NO, SERVER_SEND_SUCCESS or SERVER_SEND_FAIL
         */
        public int sendToServer;

        /**
         * Only address and battery are set here, with battery boxed from the int. sendToServer
         * stays 0, which is SERVER_SEND_NO, and lastConnected, scanDelay, firmware and tracerData
         * stay null.
         */
        public Transponder (String address, int battery) {
            this.address = address;
            this.battery = battery;
        }

        public String getAddress() {
            return address;
        }

        public Integer getBattery() {
            return battery;
        }

        public String getLastConnected() {
            // Returns "-" rather than null when no connection time has been set.
            return lastConnected == null ? "-" : lastConnected;
        }

        public void setLastConnected(String lastConnected) {
            this.lastConnected = lastConnected;
        }

        public int getTimeOffset() {
            return timeOffset;
        }

        public void setTimeOffset(int timeOffset) {
            this.timeOffset = timeOffset;
        }

        public String getScanDelay() {
            return scanDelay;
        }

        public void setScanDelay(String scanDelay) {
            this.scanDelay = scanDelay;
        }

        public String getFirmware() {
            return firmware == null ? "" : firmware;
        }

        public void setFirmware(String firmware) {
            // A null firmware is stored as "", so after this setter the field holds "" rather than
            // null.
            this.firmware = firmware == null ? "" : firmware;
        }

        public byte[] getTracerData() {
            return tracerData;
        }

        public void setTracerData(byte[] tracerData) {
            this.tracerData = tracerData;
        }

        public int getSendToServer() {
            return sendToServer;
        }

        public void setSendToServer(int sendToServer) {
            this.sendToServer = sendToServer;
        }

        /**
         * Return the CSV file "Tracer_data_{ADDRESS without colons}.csv"
         * @return the file name
         */
        public String getCsvFileName() {
            // Removes every colon from the address, e.g. "AA:BB:CC" gives
            // "Tracer_data_AABBCC.csv". The address must be non-null, or replace throws a
            // NullPointerException.
            return "Tracer_data_" + address.replace(":","") + ".csv";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Transponder that = (Transponder) o;

            // Only the address decides equality, so records with the same address but different
            // battery or data are equal. hashCode matches this by hashing the same field, or
            // returning 0 for null.
            return address != null ? address.equals(that.address) : that.address == null;
        }

        @Override
        public int hashCode() {
            return address != null ? address.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "address: " + address +
                    ", battery: " + battery;
        }

    }

    public String toString() {
        // A list that was never created prints "EMPTY", while a created but empty list prints "{",
        // a newline and "}".
        if(transponders == null) {
            return "EMPTY";
        }
        final StringBuilder builder = new StringBuilder("{\n");
        for(Transponder transponder: transponders) {
            builder.append(transponder.toString());
            builder.append("\n");
        }
        builder.append("}");
        return builder.toString();
    }

}
