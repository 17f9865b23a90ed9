package com.bralero.tracerscans.model.api;

import androidx.annotation.Keep;

/**
 * Send File To Server response
 *
 * Class to hold details related to the server confirmation
 *
 * The error can be one of the following:
 *
 *  invalid_token
 *  invalid_data
 *  invalid_filename
 *  invalid_index
 */
public class SendFileToServerResponse {

    /**
     * Invalid token error response
     */
    @Keep public static final String INVALID_TOKEN = "invalid_token";

    /**
     * Invalid data error response
     */
    @Keep public static final String INVALID_DATA = "invalid_data";

    /**
     * Invalid filename error response
     */
    @Keep public static final String INVALID_FILENAME = "invalid_filename";

    /**
     * Invalid index error response
     */
    @Keep public static final String INVALID_INDEX = "invalid_index";

    /**
     * The STORED POST field
     */
    @Keep private Boolean stored;

    /**
     * The MESSAGE POST field
     */
    @Keep private String msg;

    /**
     * The ERROR POST field
     */
    @Keep private String error;

    @Keep private Integer transponderindex;


    public String getError() { return error == null ? "" : error;}
    public String getMessage() { return msg == null ? "" : msg; }
    /**
     * A missing stored flag counts as not stored.
     */
    public Boolean getStored() { return stored == null ? false : stored;}
    /**
     * A missing index gives 999999, the value the post sends for a null index. A caller cannot
     * tell an index missing from the reply from one that was sent as null.
     */
    public Integer getTransponderIndex() { return transponderindex == null ? 999999 : transponderindex;}

}
