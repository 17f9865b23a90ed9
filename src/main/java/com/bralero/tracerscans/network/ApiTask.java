/*
 * Sends one HTTP request in the background and hands the reply back to the app as a broadcast
 * limited to this package. doInBackground builds the URL, writes the optional JSON body, reads the
 * whole reply and wraps it in an ApiResult. onPostExecute then copies that result and the body
 * that was sent into an Intent whose action is the caller's action. The context is held weakly,
 * and both steps stop quietly once it has been collected.
 */
package com.bralero.tracerscans.network;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.bralero.tracerscans.model.ApiResult;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PhoneInfoUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class ApiTask extends AsyncTask<String, Void, ApiResult> {

    /**
     * Goes into the response field whenever no reply was read, always with response code 0, so
     * receivers can tell a network failure from a server reply.
     */
    public static final String CONNECTION_ERROR = "CONNECTION_ERROR";

    public static final String POST_DATA = "POST_DATA";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

    public final String action;
    public final String endpoint;
    /**
     * Set in doInBackground and read in onPostExecute, so the broadcast echoes back exactly the
     * body that was sent.
     */
    public String postData;
    public WeakReference<Context> contextRef;

    public ApiTask(Context context, String action, String endpoint) {
        this.contextRef = new WeakReference<>(context);
        this.action = action;
        this.endpoint = endpoint;
    }

    @Override
    public ApiResult doInBackground(String... params) {
        // Only the first argument is used; with none there is no body and the request becomes a
        // GET.
        String postData = (params.length > 0) ? params[0] : null;
        Context context = contextRef.get();
        // Returning null skips the request entirely; the weak reference stays cleared, so
        // onPostExecute also returns before sending anything.
        if (context == null) return null;
        this.postData = postData;
        if (PhoneInfoUtil.isOnline(context)) {
            // A system property can override the base address, and endpoint is appended as is, so
            // the base must end with a slash: base plus "validate_token", for example.
            String urlStr = System.getProperty("tracerscans.api.url", "https://www.api-host.example/api/v1/") + endpoint;
            HttpURLConnection conn = null;
            try {
                URL urlToRequest = new URL(urlStr);
                conn = (HttpURLConnection) urlToRequest.openConnection();
                // Both timeouts are 10000 ms, so a silent server fails after about 10 s in either
                // phase and lands in the catch block.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod(postData == null ? "GET" : "POST");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                conn.setRequestProperty("Accept-Language", HelperUtil.formatLocaleForApi(context));
                if (postData != null) {
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);
                }
                conn.setDoInput(true);
                if (postData != null) {
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                    wr.close();
                }
                int responseCode = conn.getResponseCode();
                InputStream inputStream;
                // Codes of 400 and above are read from the error stream, because getInputStream
                // throws for them; the error body is still returned along with its code.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = conn.getErrorStream();
                } else {
                    inputStream = conn.getInputStream();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                String inputString;
                StringBuilder buffer = new StringBuilder();
                // Lines are joined without their line breaks.
                while ((inputString = in.readLine()) != null) {
                    buffer.append(inputString);
                }
                in.close();
                return new ApiResult(buffer.toString(), null, responseCode);
            } catch (Exception e) {
                Timber.e(e.getLocalizedMessage());
                return new ApiResult(CONNECTION_ERROR, null, 0);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            String errorMessage = context.getString(R.string.toast_no_internet);
            // When offline no request is made; the result is the same CONNECTION_ERROR with code
            // 0, but it carries a localized message from resources.
            return new ApiResult(CONNECTION_ERROR, errorMessage, 0);
        }
    }

    @Override
    public void onPostExecute(ApiResult result) {
        Context context = contextRef.get();
        if (context == null || action == null) return;
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // The reply body is stored under the action string itself as the extra key, so a receiver
        // reads it back with the same constant it filtered on.
        intent.putExtra(action, result.response);
        intent.putExtra(POST_DATA, postData);
        intent.putExtra(RESPONSE_CODE, result.responseCode);
        intent.putExtra(ERROR_MESSAGE, result.errorMessage);
        context.sendBroadcast(intent);
    }
}
