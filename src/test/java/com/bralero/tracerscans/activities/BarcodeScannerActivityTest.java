/*
 * Robolectric tests of the barcode screen's two ways of producing a tracer address: decoding a
 * camera image named by a system property, and typing the address into a dialog. The first test
 * renders a QR code to a PNG file and points the property at it. It then starts ScanActivity,
 * feeds the request that screen launches into BarcodeScannerActivity and hands the scanner's
 * result back. The second test drives the manual-entry dialog through typeMac. The ReleaseStore
 * rule and clearCamera reset the shared state between tests.
 */
package com.bralero.tracerscans.activities;

import com.bralero.tracerscans.ReleaseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.util.PreferencesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.TracerPod;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScannerActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    @Rule public final ReleaseStore releaseStore = new ReleaseStore();

    @After
    public void clearCamera() {
        // System properties are process-wide, so leaving this one set could make a later test's
        // scanner read this image.
        System.clearProperty("tracerscans.camera.image");
    }

    @Test
    public void cameraReadsTheQrCodeAndScanActivityGetsItsMac() throws Exception {
        // The encoder returns a 240 by 240 matrix of dark and light modules, which the loop below
        // paints pixel by pixel as black or white.
        BitMatrix matrix = new QRCodeWriter().encode("C0:FE:00:00:12:34", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File image = new File(context.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("tracerscans.camera.image", image.getPath());
        // The permission and a powered adapter are set before either activity is built, because
        // setup() takes each one through onCreate to onResume at once.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        TracerPod.bluetoothOn();

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // ScanActivity's first started-for-result intent is the scanner request; passing the same
        // intent to receiveResult lets the shadow match its request code.
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, request).setup().get();
        // Runs the tasks still queued on the main looper, so work posted during setup completes
        // before the scanner is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        shadowOf(scan).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The decoded text reaches scan.mac with its colons, as it was encoded.
        assertEquals("C0:FE:00:00:12:34", scan.mac);
    }

    @Test
    public void typedMacOfTwelveCharactersIsReturnedAndAShorterOneRefused() {
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();

        // Eight hex characters, four short of twelve, so the dialog refuses them and shows the
        // invalid-address message.
        typeMac(scanner, "C0FE0000");
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.invalid_mac_entered),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertFalse(scanner.isFinishing());
        // After the refusal the screen stays open and the soft keyboard stays up for another try.
        assertTrue(shadowOf(context.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        // Lower-case input comes back upper-cased as the result's data string.
        typeMac(scanner, "c0fe00001234");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("C0FE00001234", shadowOf(scanner).getResultIntent().getDataString());
    }

    /**
     * Clicks the enter button, fills the text field that holds focus in the newest dialog, presses
     * its positive button and idles the looper so the click's posted work runs.
     */
    private static void typeMac(BarcodeScannerActivity scanner, String mac) {
        scanner.findViewById(R.id.barcode_enter_mac_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCurrentFocus()).setText(mac);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
