package com.bralero.tracerscans.model.api;

import androidx.annotation.Keep;

import com.bralero.tracerscans.util.PhoneInfoUtil;

/**
 * Retrieve setting post
 *
 * Class to hold details of the retrieve settings request
 *
 * A post request is as follows:
 *
 * {
 * "token":"<token>",
 * "key":"<key>",
 * "os":"<os version>",
 * "version":"<app version>"
 * }
 * .
 */
public class RetrieveSettingsPost {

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


    public RetrieveSettingsPost(String token) {
        this.token = token == null ? "" : token;
        this.key = "YOUR_API_KEY";
        // The OS and app version are read once, when the object is built.
        this.os = PhoneInfoUtil.getOSVersion();
        this.version = PhoneInfoUtil.getAppVersion();
    }
}
