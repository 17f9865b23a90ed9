package com.bralero.tracerscans.model.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.bralero.tracerscans.util.PhoneInfoUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Validate token post
 *
 * Class to hold details related to validation of the token
 *
 * A post request is as follows:
 *
 * {
 *  "token":"<sha-256 hash of the lower-case token>",
 *  "key":"<key>",
 *  "os":"<os version>",
 *  "version":"<app version>"
 * }
 * .
 */
public class ValidateTokenPost {

    /**
     * The TOKEN Post field
     */
    @Keep private String token;

    /**
     * The KEY Post field
     */
    @Keep private String key;

    /**
     * The OS Post field
     */
    @Keep private String os;

    /**
     * The VERSION Post field
     */
    @Keep private String version;

    /**
     * hash token
     * @param tokenStr the token string
     * @return the token hashed
     */
    public final String hashToken(String tokenStr) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The token is lowercased before hashing, so tokens that differ only in letter case
            // hash the same. A null tokenStr throws, and the catch returns null.
            final byte[] bytes = digest.digest(tokenStr.toLowerCase().getBytes(StandardCharsets.UTF_8));
            final StringBuilder builder = new StringBuilder();
            if(bytes == null) {
                return "00";
            }
            for (byte byt : bytes) {
                // Each byte becomes two lowercase hex digits: -1 gives "ff" and 10 gives "0a". The
                // 32-byte SHA-256 digest therefore gives 64 characters. Locale.ENGLISH keeps the
                // digits ASCII.
                builder.append(String.format(Locale.ENGLISH,"%02x", byt));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Building this object also stores the hash in preferences. The same hash is sent as the
     * token. A null token makes both the stored value and the sent value null.
     */
    public ValidateTokenPost(Context context, String token) {
        // Store the hashed token
        PreferencesUtil.storeToken(context, hashToken(token));
        this.token = hashToken(token);
        this.key = "YOUR_API_KEY";
        this.os = PhoneInfoUtil.getOSVersion();
        this.version = PhoneInfoUtil.getAppVersion();
    }
}
