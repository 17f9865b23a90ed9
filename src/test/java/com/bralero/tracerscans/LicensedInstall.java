package com.bralero.tracerscans;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import com.bralero.tracerscans.util.PreferencesUtil;

/**
 * The state an install keeps after a past, real licence validation: the server-code flag and the
 * token hash (ValidateActivity) and the PIN (SetPasswordActivity), stored through PreferencesUtil.
 * Job tests behind the licence start from it; it passes no licence check (stubs.ApiServer refuses
 * every validate_token). MENUS, SERVER_BULK and BATTERY are token hashes that ApiServer's
 * api-server/tokens.json lists (flags: the speed-dial menus; bulk + server bulk; battery modes);
 * any other hash gets invalid_token.
 */
public final class LicensedInstall {
    public static final String MENUS = "e4b3b4abf1f259cf99eafaebc416bbddd6bd86aa093e956d77205871482662d3";
    public static final String SERVER_BULK = "ed3f09f1f0beb766d5945d627fb3ed3beb917facb8145b125910e888e3b13ff5";
    public static final String BATTERY = "e4e2f454117a7fce285bcf650cb04bcc894e0cc78b469f6096bc55ee8c2c81b6";
    public static final String PIN = "123456";

    public static void store(Context context, String tokenHash) throws InterruptedException {
        PreferencesUtil.storeServerCodeValidated(context, true);
        PreferencesUtil.storeToken(context, tokenHash);
        PreferencesUtil.storePassword(context, PIN);
        // the stores run on other threads: wait until the store holds all three
        for (int i = 0; i < 250; i++) {
            Preferences p = PreferencesUtil.dataStore.data().blockingFirst();
            if (Boolean.TRUE.equals(p.get(PreferencesKeys.booleanKey("serverCodeValidated")))
                    && tokenHash.equals(p.get(PreferencesKeys.stringKey("userToken")))
                    && PIN.equals(p.get(PreferencesKeys.stringKey("userPass")))) return;
            Thread.sleep(20);
        }
        throw new AssertionError("licensed state not stored");
    }
}
