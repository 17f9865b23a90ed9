/*
 * Reads and writes app settings through one shared Preferences DataStore, moving each value over
 * from two encrypted SharedPreferences files the first time it is read. Each typed getter and
 * setter pairs a setting with a fixed key and default, then calls the getDataStore or
 * storeDataStore helpers, which create the DataStore on demand. When a DataStore read finds
 * nothing, it falls back to the encrypted files, primary file first, then writes the result into
 * the DataStore so later reads of that key are answered there. Lists are stored as Gson JSON
 * strings, and every DataStore call blocks the calling thread.
 */
package com.bralero.tracerscans.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.rxjava3.RxPreferenceDataStoreBuilder;
import androidx.datastore.rxjava3.RxDataStore;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.settings.BooleanPreferenceReader;
import app.settings.IntPreferenceReader;
import app.settings.StringPreferenceReader;
import app.settings.IntPreferenceWriter;
import app.settings.StringPreferenceWriter;
import app.settings.BooleanPreferenceWriter;

import com.google.gson.Gson;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.model.SyncedTracerList;
import com.bralero.tracerscans.model.TransponderList;

/**
 * Has only static members, and its one piece of state is the dataStore field.
 */
public abstract class PreferencesUtil {
    /**
     * One instance for the whole process, null until ensureDataStore runs; it is public, so any
     * code can read or replace it.
     */
    public static RxDataStore<Preferences> dataStore = null;

    public static void ensureDataStore(Context context) {
        // Only the first call builds the store; later contexts are ignored, and the fixed file
        // name means every call reads the same data.
        if (dataStore == null) {
            dataStore = new RxPreferenceDataStoreBuilder(context, "trcr_scnnr_scrt_shrd_prfs").build();
        }
    }

    /**
     * Opens the primary encrypted file, named by the string resource R.string.spk, under the
     * default master key. Keys are encrypted with AES-256-SIV and values with AES-256-GCM. Any
     * failure while creating the key or opening the file returns null, and callers treat null as
     * the store being unavailable.
     */
    @Nullable
    public static SharedPreferences getEncryptedPrefs(Context context) {
        try {
            MasterKey spMasterKey =
                    new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();

            return EncryptedSharedPreferences.create(
                    context,
                    context.getString(R.string.spk),
                    spMasterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same schemes and the same default master key alias as getEncryptedPrefs but a fixed
     * file name, so the two methods open separate files protected by one key.
     */
    @Nullable
    public static SharedPreferences getSecretEncryptedPrefs(Context context) {
        try {
            MasterKey spSecretMasterKey =
                    new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();

            return EncryptedSharedPreferences.create(
                    context,
                    "secret_shared_prefs",
                    spSecretMasterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads from only one store: the primary file if it opens, otherwise the secondary one. A key
     * missing from an open primary file yields def without checking the secondary file, unlike
     * getPrefString.
     */
    public static boolean getPrefBool(Context context, String key, Boolean def) {

        SharedPreferences prefs = getEncryptedPrefs(context);

        if (prefs == null) {
            prefs = getSecretEncryptedPrefs(context);

            if (prefs == null) {
                return def;
            }
        }

        try {
            return prefs.getBoolean(key, def);
        } catch (SecurityException e) {
            return def;
        }
    }

    public static String getPrefString(Context context, String key, String def) {
        SharedPreferences prefs = getEncryptedPrefs(context);

        // Records whether the secondary file has already been used, so the miss check below does
        // not read it a second time.
        boolean triedSecret = false;

        if (prefs == null) {
            prefs = getSecretEncryptedPrefs(context);
            triedSecret = true;

            if (prefs == null) {
                return def;
            }
        }

        String pref = prefs.getString(key, def);

        // Value missing in the primary store: look it up in the secret store as well
        if ((pref == null || pref.equals(def)) && !triedSecret) {
            // A result equal to def counts as a miss, so a stored value that happens to equal def
            // also triggers this lookup. Example: getToken passes def "", the primary file has no
            // userToken, getString returns "", triedSecret is false, and the secondary file is
            // read.
            prefs = getSecretEncryptedPrefs(context);
            // If the secondary file can't be opened here, def is returned, which matches what the
            // primary lookup already gave.
            if (prefs == null) {
                return def;
            }

            pref = prefs.getString(key, def);
        }

        // Can be null when def is null and neither file holds the key.
        return pref;
    }

    /**
     * Chooses its store the same way as getPrefBool, using one file and never both.
     */
    public static int getPrefInt(Context context, String key, int def) {
        SharedPreferences prefs = getEncryptedPrefs(context);

        if (prefs == null) {
            prefs = getSecretEncryptedPrefs(context);

            if (prefs == null) {
                return def;
            }
        }

        try {
            return prefs.getInt(key, def);
        } catch (SecurityException e) {
            return def;
        }
    }

    /**
     * Returns the first value the DataStore emits for key. If the reader maps to null, RxJava's
     * map signals a NullPointerException, blockingFirst rethrows it, and the catch below turns it
     * into a fallback read from the encrypted files.
     */
    public static boolean getDataStoreBool(Context context, String key, boolean def) {
        ensureDataStore(context);

        try {
            return dataStore
                    .data()
                    .map(new BooleanPreferenceReader(key))
                    .blockingFirst();
        } catch (NullPointerException e) {
            // Not in the data store yet: take it from the shared preferences and migrate it
            boolean pref = getPrefBool(context, key, def);
            // The fallback value is written even when it is only def. For example, a first
            // getShowDemo call with nothing stored anywhere writes false and returns it, and later
            // calls read false from the DataStore.
            storeDataStoreBool(context, key, pref);
            return pref;
        }
    }

    public static String getDataStoreString(Context context, String key, String def) {
        ensureDataStore(context);

        try {
            return dataStore
                    .data()
                    .map(new StringPreferenceReader(key))
                    .blockingFirst();
        } catch (NullPointerException e) {
            // Uses the two-file lookup of getPrefString, so a value found only in the secondary
            // file is also moved into the DataStore.
            String pref = getPrefString(context, key, def);
            storeDataStoreString(context, key, pref);
            return pref;
        }
    }

    public static int getDataStoreInt(Context context, String key, int def) {
        ensureDataStore(context);

        try {
            // The cast turns the reader's result into a primitive int.
            return (int) dataStore
                    .data()
                    .map(new IntPreferenceReader(key))
                    .blockingFirst();
        } catch (NullPointerException e) {
            // Moves the value over just as getDataStoreBool does, including the default when
            // nothing was found.
            int pref = getPrefInt(context, key, def);
            storeDataStoreInt(context, key, pref);
            return pref;
        }
    }

    /**
     * Waits until the update is applied, so that a read straight after the store sees the value.
     */
    public static void storeDataStoreBool(Context context, String key, boolean value) {
        ensureDataStore(context);

        // blockingGet also passes any failure of the write on to the caller as an exception.
        dataStore.updateDataAsync(new BooleanPreferenceWriter(key, value)).blockingGet();
    }

    public static void storeDataStoreInt(Context context, String key, int value) {
        ensureDataStore(context);

        // Same blocking write as storeDataStoreBool, for an int value.
        dataStore.updateDataAsync(new IntPreferenceWriter(key, value)).blockingGet();
    }

    public static void storeDataStoreString(Context context, String key, String value) {
        ensureDataStore(context);

        // Same blocking write, for a String value; the writer takes the value first and the key
        // second.
        dataStore.updateDataAsync(new StringPreferenceWriter(value, key)).blockingGet();
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////  Start of preferences getters  /////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public static boolean getBatteryPopupShown(Context context) {
        // Reads the key that updateBatteryPopupShown writes; the result is false until a value is
        // stored or migrated.
        return getDataStoreBool(context, "ts_settings_battery_shown", false);
    }

    public static int getDaysToExport(Context context) {
        // Default 14 applies only when neither the DataStore nor either encrypted file holds the
        // key, and the migration then stores 14.
        return getDataStoreInt(context, "settings_days_to_export", 14);
    }

    public static String getEmailAddress(Context context) {
        // Reads key phoneName, which is not the phoneNameName key used by getPhoneName.
        return getDataStoreString(context, "phoneName", null);
    }

    public static boolean getExportPerDate(Context context) {
        return getDataStoreBool(context, "optionExportPerDate", true);
    }

    public static int getHoursForBatteryMode(Context context) {
        // Default 3 when the key is absent everywhere.
        return getDataStoreInt(context, "battery_mode_hours", 3);
    }

    public static String getLimitedTime(Context context) {
        return getDataStoreString(context, "settings_limited_time", null);
    }

    public static boolean getMaskMac(Context context) {
        return getDataStoreBool(context, "optionMaskMac", true);
    }

    public static boolean getOptionMoreDays(Context context) {
        return getDataStoreBool(context, "optionMoreDays", false);
    }

    public static int getOutputForTimeSync(Context context) {
        // Default 4 when the key is absent everywhere.
        return getDataStoreInt(context, "ts_output_value", 4);
    }

    public static String getPassword(Context context) {
        // Because the default is "", a primary file without userPass makes getPrefString check the
        // secondary file too.
        return getDataStoreString(context, "userPass", "");
    }

    public static boolean getPasswordEntered(Context context) {
        return getDataStoreBool(context, "passwordEntered", false);
    }

    public static String getPhoneName(Context context) {
        // Key phoneNameName; storePhoneName writes the same key.
        return getDataStoreString(context, "phoneNameName", null);
    }

    public static boolean getPhoneNameSearched(Context context) {
        return getDataStoreBool(context, "settings_phone_name_searched", false);
    }

    public static boolean getPreferencesPasswordEntered(Context context) {
        return getDataStoreBool(context, "preferencesPasswordEntered", false);
    }

    public static boolean getResetScanInterval(Context context) {
        return getDataStoreBool(context, "optionResetScanInterval", false);
    }

    public static boolean getServerBulkmode(Context context) {
        return getDataStoreBool(context, "serverBulkmode", false);
    }

    public static boolean getServerCodeValidated(Context context) {
        return getDataStoreBool(context, "serverCodeValidated", false);
    }

    public static boolean getShowAllBatteriesmode(Context context) {
        return getDataStoreBool(context, "showAllBatteriesmode", false);
    }

    public static boolean getShowBatterymode(Context context) {
        return getDataStoreBool(context, "showBatterymode", false);
    }

    public static boolean getShowBulkmode(Context context) {
        return getDataStoreBool(context, "showBulkmode", false);
    }

    public static boolean getShowCleanData(Context context) {
        return getDataStoreBool(context, "showCleanData", false);
    }

    public static boolean getShowDemo(Context context) {
        return getDataStoreBool(context, "showDemo", false);
    }

    public static boolean getShowResetTracer(Context context) {
        return getDataStoreBool(context, "showResetTracer", false);
    }

    public static boolean getShowTimesync(Context context) {
        return getDataStoreBool(context, "showTimesync", false);
    }

    public static String getToken(Context context) {
        // Default "" has the same effect as in getPassword: a miss in the primary file leads to a
        // lookup in the secondary file.
        return getDataStoreString(context, "userToken", "");
    }

    public static int getWaitingTimeForTimeSync(Context context) {
        // Default 100 when the key is absent everywhere.
        return getDataStoreInt(context, "ts_waiting_time_seconds", 100);
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////  End of preferences getters  //////////////////////
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////  Start of preferences setters  ////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public static void storeDaysToExport(Context context, int num) {
        // All setters write only to the DataStore; the encrypted files are never updated.
        storeDataStoreInt(context, "settings_days_to_export", num);
    }

    public static void storeEmailAddress(Context context, String email) {
        // Writes key phoneName, the key getEmailAddress reads.
        storeDataStoreString(context, "phoneName", email);
    }

    public static void storeExportPerDate(Context context, boolean set) {
        storeDataStoreBool(context, "optionExportPerDate", set);
    }

    public static void storeHoursForBatteryMode(Context context, int hours) {
        storeDataStoreInt(context, "battery_mode_hours", hours);
    }

    public static void storeLimitedTime(Context context, String time) {
        storeDataStoreString(context, "settings_limited_time", time);
    }

    public static void storeMaskMac(Context context, boolean set) {
        storeDataStoreBool(context, "optionMaskMac", set);
    }

    public static void storeOptionMoreDays(Context context, boolean set) {
        storeDataStoreBool(context, "optionMoreDays", set);
    }

    public static void storeOutputForTimeSync(Context context, int num) {
        storeDataStoreInt(context, "ts_output_value", num);
    }

    public static void storePassword(Context context, String password) {
        storeDataStoreString(context, "userPass", password);
    }

    public static void storePasswordEntered(Context context, boolean set) {
        storeDataStoreBool(context, "passwordEntered", set);
    }

    public static void storePhoneName(Context context, String name) {
        storeDataStoreString(context, "phoneNameName", name);
    }

    public static void storePhoneNameSearched(Context context, boolean set) {
        storeDataStoreBool(context, "settings_phone_name_searched", set);
    }

    public static void storePreferencesPasswordEntered(Context context, boolean set) {
        storeDataStoreBool(context, "preferencesPasswordEntered", set);
    }

    public static void storeResetScanInterval(Context context, boolean set) {
        storeDataStoreBool(context, "optionResetScanInterval", set);
    }

    public static void storeServerBulkmode(Context context, boolean set) {
        storeDataStoreBool(context, "serverBulkmode", set);
    }

    public static void storeServerCodeValidated(Context context, boolean set) {
        storeDataStoreBool(context, "serverCodeValidated", set);
    }

    public static void storeShowAllBatteriesmode(Context context, boolean set) {
        storeDataStoreBool(context, "showAllBatteriesmode", set);
    }

    public static void storeShowBatterymode(Context context, boolean set) {
        storeDataStoreBool(context, "showBatterymode", set);
    }

    public static void storeShowBulkmode(Context context, boolean set) {
        storeDataStoreBool(context, "showBulkmode", set);
    }

    public static void storeShowCleanData(Context context, boolean set) {
        storeDataStoreBool(context, "showCleanData", set);
    }

    public static void storeShowDemo(Context context, boolean set) {
        storeDataStoreBool(context, "showDemo", set);
    }

    public static void storeShowResetTracer(Context context, boolean set) {
        storeDataStoreBool(context, "showResetTracer", set);
    }

    public static void storeShowTimesync(Context context, boolean set) {
        storeDataStoreBool(context, "showTimesync", set);
    }

    public static void storeSyncedTracerList(Context context, SyncedTracerList list) {
        // Stored as JSON text under kSyncedTracerList; restoreSyncedTracerList parses it back with
        // a default Gson.
        storeDataStoreString(
                context, "kSyncedTracerList", new Gson().toJson(list));
    }

    public static void storeToken(Context context, String token) {
        storeDataStoreString(context, "userToken", token);
    }

    public static void updateBatteryPopupShown(Context context, boolean value) {
        // Writes the key that getBatteryPopupShown reads.
        storeDataStoreBool(context, "ts_settings_battery_shown", value);
    }

    public static void storeWaitingTimeForTimeSync(Context context, int num) {
        storeDataStoreInt(context, "ts_waiting_time_seconds", num);
    }

    public static void storeTransponderList(Context context, TransponderList list) {
        // Stored as JSON text under kTransponderList, read back by restoreTransponderList.
        storeDataStoreString(context, "kTransponderList", new Gson().toJson(list));
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////  End of preferences setters  //////////////////////
    ///////////////////////////////////////////////////////////////////////////



    public static SyncedTracerList restoreSyncedTracerList(Context context) {
        try {
            Gson gson = new Gson();
            // With a null default, a key that is absent everywhere ends up as null and returns
            // before parsing.
            String pref = getDataStoreString(context, "kSyncedTracerList", null);
            if (pref == null) {
                return null;
            }
            // Gson returns null for the JSON literal null, which is what storeSyncedTracerList
            // writes for a null list.
            return gson.fromJson(pref, SyncedTracerList.class);
        } catch (IllegalStateException e) {
            // Only IllegalStateException from the lookup or parsing becomes null; other exceptions
            // reach the caller.
            return null;
        }
    }

    public static TransponderList restoreTransponderList(Context context) {
        try {
            Gson gson = new Gson();
            String pref = getDataStoreString(context, "kTransponderList", null);
            // Strings shorter than five characters count as absent. Both "" and the four-character
            // null that Gson writes for a null list return null without being parsed.
            if (pref == null || pref.length() < 5) {
                return null;
            }
            return gson.fromJson(pref, TransponderList.class);
        } catch (IllegalStateException e) {
            // As in restoreSyncedTracerList, only IllegalStateException is turned into null.
            return null;
        }
    }
}
