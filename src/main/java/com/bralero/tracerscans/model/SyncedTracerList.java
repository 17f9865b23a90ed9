package com.bralero.tracerscans.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Synced tracer list
 *
 * Class to hold a list of synced tracers.
 *
 */
public class SyncedTracerList {

    public static final String kSyncedTracerList = "kSyncedTracerList";

    /**
     * The list of synced tracers
     */
    public List<SyncedTracer> tracers;


    /**
     * Add a tracer to the list
     * @param context any type of context
     * @param tracer the tracer to add
     */
    public void addTracer(Context context, SyncedTracer tracer) {
        // The list is created on the first add. Until then getTracerList returns null, not an
        // empty list.
        if (tracers == null) {
            tracers = new ArrayList<>();
        }
        // Duplicates are not rejected. Entries with the same address can be added more than once.
        tracers.add(tracer);
    }

    /**
     * Get synced tracer list
     * @return the list of synced tracers
     */
    public List<SyncedTracer> getTracerList() {
        return tracers;
    }


    public static class SyncedTracer  {

        public static final String kTracer = "kTracer";

        /**
         * The address
         */
        public String address;
        /**
         * This value is not part of equals or hashCode.
         */
        public String syncdate;


        public SyncedTracer (String address, String syncdate) {
            this.address = address;
            this.syncdate = syncdate;
        }

        public String getAddress() {
            return address;
        }

        public String getSyncdate() {
            return syncdate;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final SyncedTracer that = (SyncedTracer) o;

            // Equality uses only the address. Two entries with the same address but different sync
            // dates are equal.
            return address != null ? address.equals(that.address) : that.address == null;
        }

        @Override
        public int hashCode() {
            return address != null ? address.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "[address: " + address +
                    ", syncdate: " + syncdate + "]";
        }

    }

    public String toString() {
        // The text "EMPTY" appears only for a null list. An empty list prints "{\n}".
        if(tracers == null) {
            return "EMPTY";
        }
        final StringBuilder builder = new StringBuilder("{\n");
        for(SyncedTracer tracer: tracers) {
            builder.append(tracer.toString());
            builder.append("\n");
        }
        builder.append("}");
        return builder.toString();
    }

}
