package com.bralero.tracerscans.model.api;

import androidx.annotation.Keep;

/**
 * Send file to server request post
 *
 * Class to hold details related send file to server
 *
 */
public class SendFileToServerPost {

    /**
     * The token Post field
     */
    @Keep private String token;

    /**
     * The KEY Post field
     */
    @Keep private String key;

    /**
     * The Filename field
     */
    @Keep private String filename;

    /**
     * The File Data field
     */
    @Keep private String filedata;

    @Keep private Integer transponderindex;

    public SendFileToServerPost(String token, String filename, String filedata, Integer transponderindex) {
        this.token = token == null ? "" : token;
        this.filename = filename== null ? "" : filename;
        this.filedata = filedata== null ? "" : filedata;
        // A null index is sent as 999999. That is the same value SendFileToServerResponse returns
        // when the index is missing.
        this.transponderindex = transponderindex == null ? 999999 : transponderindex;
        this.key = "YOUR_API_KEY";
    }
}
