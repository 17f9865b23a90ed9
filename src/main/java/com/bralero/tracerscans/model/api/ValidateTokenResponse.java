/*
 * Holds the server's reply to a token validation request: whether the token is valid, a message,
 * an error code and a set of feature flags. The fields and their defaults match
 * RetrieveSettingsResponse one for one. Getters turn each missing value into "" or a fixed
 * Boolean, so callers never get null.
 */
package com.bralero.tracerscans.model.api;

import androidx.annotation.Keep;

/**
 * Validate token response
 *
 * Class to hold details related to validation of the token
 *
 *  The error can be one of the following:
 *
 *  invalid_token
 *  expired_token
 *
 */
public class ValidateTokenResponse {

    /**
     * Invalid token error response
     */
    @Keep public static final String INVALID_TOKEN = "invalid_token";

    /**
     * Expired token error response
     */
    @Keep public static final String EXPIRED_TOKEN = "expired_token";

    /**
     * The VALID POST field
     */
    @Keep private Boolean valid;

    /**
     * The MESSAGE POST field
     */
    @Keep private String msg;

    /**
     * The ERROR POST field
     */
    @Keep private String error;

    /**
     * Each of these flags stays null when the reply omits it, and the matching getter below
     * decides what value it takes.
     */
    @Keep private Boolean demo;
    @Keep private String errors;
    @Keep private Boolean batterymode;
    @Keep private Boolean allbatteriesmode;
    @Keep private Boolean bulkmode;
    @Keep private Boolean serverbulkmode;
    @Keep private Boolean moredays;
    @Keep private Boolean resettracer;
    @Keep private Boolean limited;
    @Keep private Boolean exportperdate;
    @Keep private Boolean resetscaninterval;
    @Keep private Boolean clean;
    @Keep private Boolean maskmac;
    @Keep private Boolean timesync;


    /**
     * A missing valid field reads as false, so a reply without it counts as not valid. getError
     * returns "" rather than null, so it can be compared with INVALID_TOKEN or EXPIRED_TOKEN
     * without a null check.
     */
    public Boolean getValid(){ return valid == null ? false : valid;}
    public String getMessage() { return msg == null ? "" : msg; }
    public String getError() { return error == null ? "" : error;}
    public Boolean getDemo(){ return demo == null ? false : demo; }
    public String getErrors(){ return errors == null ? "" : errors; }
    public Boolean getBatterymode(){ return batterymode == null ? false : batterymode; }
    public Boolean getAllbatteriesmode(){ return allbatteriesmode == null ? false : allbatteriesmode; }
    public Boolean getBulkmode(){ return bulkmode == null ? false : bulkmode; }
    public Boolean getServerBulkmode(){ return serverbulkmode == null ? false : serverbulkmode; }
    public Boolean getMoreDays(){ return moredays == null ? false : moredays; }
    public Boolean getResetTracer(){ return resettracer == null ? false : resettracer; }
    public Boolean getLimited(){ return limited == null ? false : limited; }
    /**
     * exportperdate, resetscaninterval and maskmac read as true when absent, while every other
     * missing flag reads as false.
     */
    public Boolean getExportperdate(){ return exportperdate == null ? true : exportperdate; }
    public Boolean getResetscaninterval() { return resetscaninterval == null ? true : resetscaninterval; }
    public Boolean getClean(){ return clean == null ? false : clean; }
    public Boolean getTimesync(){ return timesync == null ? false : timesync; }
    public Boolean getMaskmac(){ return maskmac == null ? true : maskmac; }


}
