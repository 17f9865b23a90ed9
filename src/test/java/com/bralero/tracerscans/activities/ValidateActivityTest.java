/*
 * Tests ValidateActivity's token check. A token sent to the ApiServer fake, which serves from a
 * temporary folder, must come back refused with error_token_wrong and leave the app unvalidated
 * with no activity started. An empty token must be flagged on the field without any AsyncTask
 * being queued. The request in the first test finishes off the main thread, so the test polls for
 * the refusal.
 */
package com.bralero.tracerscans.activities;

import com.bralero.tracerscans.ReleaseStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ValidateActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void licenceServerRefusesEvenAListedTokenWithTheWrongTokenError() throws Exception {
        // The ApiServer is closed when the try block ends, also when an assert fails.
        try (ApiServer api = ApiServer.pointApp(tmp.getRoot())) {
            ValidateActivity activity = Robolectric.buildActivity(ValidateActivity.class).setup().get();
            // its hash is LicensedInstall.MENUS, which retrieve_settings knows
            activity.binding.validateTokenEdit.setText("licensed-menus");
            activity.onValidate(activity.binding.validateTokenEdit);

            String wrong = activity.getString(R.string.error_token_wrong);
            // Polls up to 500 times, 20 ms apart, which is about ten seconds. The sleep lets the
            // background request progress, and idling the main looper lets its result reach the
            // view.
            for (int i = 0; !wrong.contentEquals(activity.binding.validateErrorText.getText()); i++) {
                assertTrue("no refusal shown", i < 500);
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, activity.binding.validateErrorText.getVisibility());
            assertFalse(PreferencesUtil.getServerCodeValidated(activity));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void emptyTokenIsFlaggedOnTheFieldAndSendsNoRequest() {
        List<Runnable> requests = new ArrayList<>();
        // Every AsyncTask is collected into requests instead of being run, so an empty list proves
        // no request was even queued.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ValidateActivity activity = Robolectric.buildActivity(ValidateActivity.class).setup().get();
        EditText token = activity.binding.validateTokenEdit;
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // The keyboard is shown first, so the later assert proves that onValidate hid it.
        keyboard.showSoftInput(token, 0);

        activity.onValidate(token);

        assertTrue(requests.isEmpty());
        assertEquals(activity.getString(R.string.error_no_token), activity.binding.validateErrorText.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.validateErrorText.getVisibility());
        // The field is tinted red while the error shows; the null tint after typing shows the tint
        // is removed, not swapped for another colour.
        assertEquals(Color.RED, ViewCompat.getBackgroundTintList(token).getDefaultColor());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // typing takes the error away again
        token.append("a");
        assertEquals(View.GONE, activity.binding.validateErrorText.getVisibility());
        assertNull(ViewCompat.getBackgroundTintList(token));
    }

    /**
     * JUnit applies field rules wherever they are declared, so this one wraps both tests just as
     * the temporary folder does.
     */
    @Rule public final ReleaseStore releaseStore = new ReleaseStore();
}
