package scratch;

import android.app.Activity;
import android.view.View;

import com.bralero.tracerscans.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartScratchTest {
    @Test
    public void start() {
        Class<?>[] cs = {MainActivity.class, BatteryActivity.class, BatteryPreferencesActivity.class, CleanActivity.class,
            DemoActivity.class, ExportActivity.class, PasswordActivity.class, PreferencesActivity.class, ResetActivity.class,
            ScanActivity.class, SetPasswordActivity.class, SettingsActivity.class, TimeSyncActivity.class,
            TimeSyncPreferencesActivity.class, ValidateActivity.class};
        for (Class<?> c : cs) {
            try {
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
                ShadowLooper.idleMainLooper();
                View root = a.findViewById(android.R.id.content);
                System.out.println("STARTED " + c.getSimpleName() + " " + (root != null));
            } catch (Throwable t) {
                System.out.println("FAILED " + c.getSimpleName() + " " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("    at " + st[i]);
                if (t.getCause() != null) System.out.println("  cause " + t.getCause());
            }
        }
    }
}
