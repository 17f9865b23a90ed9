/*
 * Maps each server call to an endpoint name and a broadcast action, then hands the JSON body to a
 * new ApiTask. That task sends the request off the main thread and later broadcasts the reply
 * under the same action.
 */
package com.bralero.tracerscans.network;

import android.content.Context;

public class Api {

    public static final String ACTION_RETRIEVE_SETTINGS = "com.bralero.tracerscans.network.ACTION_RETRIEVE_SETTINGS";
    public static final String ACTION_VALIDATE_TOKEN = "com.bralero.tracerscans.network.ACTION_VALIDATE_TOKEN";
    public static final String ACTION_SEND_FILE_TO_SERVER = "com.bralero.tracerscans.network.ACTION_SEND_FILE_TO_SERVER";

    /**
     * A fresh task is built for every call, since an AsyncTask instance can run only once. A null
     * postData makes the request a GET instead of a POST.
     */
    public final void startTask(Context context, String action, String endpoint, String postData){
        new ApiTask(context, action, endpoint).execute(postData);
    }

    public void postRetrieveSettings(String postData, Context context) {
        startTask(context, ACTION_RETRIEVE_SETTINGS, "retrieve_settings", postData);
    }

    public void postValidateToken(String postData, Context context) {
        startTask(context, ACTION_VALIDATE_TOKEN, "validate_token", postData);
    }

    public void postSendFileToServer(String postData, Context context) {
        startTask(context, ACTION_SEND_FILE_TO_SERVER, "send_file_to_server", postData);
    }
}
