/*
 * Carries one API call's outcome as three final fields fixed at construction. Nothing here derives
 * or checks them, so any mix of null body, message and code can reach the reader.
 */
package com.bralero.tracerscans.model;

/**
 * What an ApiTask hands from its background call to onPostExecute: the response body, an error
 * message (null when there is none) and the HTTP response code (0 when no connection was made).
 */
public class ApiResult {
    public final String response;
    public final String errorMessage;
    public final int responseCode;

    public ApiResult(String response, String errorMessage, int responseCode) {
        this.response = response;
        this.errorMessage = errorMessage;
        this.responseCode = responseCode;
    }
}
