/*
 * Writes one log line with a colour, shares the log and then removes it. The file is located
 * through the stream URI of the send intent wrapped in the chooser. The log is an HTML file under
 * TRACER_DATA in the app's files directory, named by that URI's last path segment.
 */
package com.bralero.tracerscans.util;

import com.bralero.tracerscans.ReleaseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggingUtilTest {
    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @Test
    public void logIsWrittenSharedAndRemoved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoggingUtil.writeToLog("TEST", activity, "green");
        LoggingUtil.shareFile(activity);

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // shareFile starts its chooser for a result with request code 9999.
        assertEquals(9999, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log lives at TRACER_DATA in the files directory under the URI's file name;
        // removeFile must delete this exact file.
        File log = new File(activity.getFilesDir(), "TRACER_DATA/" + uri.getLastPathSegment());
        String html = new String(Files.readAllBytes(log.toPath()));
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.contains("color:green") && html.contains("TEST"));

        LoggingUtil.removeFile(activity);
        assertFalse(log.exists());
    }
}
