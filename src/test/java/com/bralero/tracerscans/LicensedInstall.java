/*
 * Writes the three preferences a licensed install holds, so a test can start beyond the licence
 * and PIN screens without contacting the server. store must run before the activity under test
 * reads them. The hash passed in decides which features later server calls grant.
 */
package com.bralero.tracerscans;

import android.content.Context;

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
    /**
     * store always saves this PIN, so tests that go through a password prompt enter this value.
     */
    public static final String PIN = "123456";

    public static void store(Context context, String tokenHash) {
        PreferencesUtil.storeServerCodeValidated(context, true);
        PreferencesUtil.storeToken(context, tokenHash);
        PreferencesUtil.storePassword(context, PIN);
    }
}
