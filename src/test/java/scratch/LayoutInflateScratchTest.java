package scratch;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutInflateScratchTest {
    public static class Host extends AppCompatActivity {
        @Override protected void onCreate(Bundle b) { setTheme(R.style.AppTheme); super.onCreate(b); }
    }

    static final int[] LAYOUTS = {R.layout.activity_authentication, R.layout.activity_battery,
        R.layout.activity_battery_preferences, R.layout.activity_clean, R.layout.activity_demo,
        R.layout.activity_export, R.layout.activity_main, R.layout.activity_password,
        R.layout.activity_preferences, R.layout.activity_reset, R.layout.activity_scan,
        R.layout.activity_set_password, R.layout.activity_settings, R.layout.activity_time_sync,
        R.layout.activity_timesync_preferences, R.layout.activity_validate};

    @Test
    public void everyLayoutBinds() throws Exception {
        StringBuilder fails = new StringBuilder();
        for (int id : LAYOUTS) {
            String name = "?";
            try {
                Host host = Robolectric.buildActivity(Host.class).setup().get();
                name = host.getResources().getResourceEntryName(id);
                ViewDataBinding b = DataBindingUtil.setContentView(host, id);
                assertNotNull(name, b);
                for (Field f : b.getClass().getSuperclass().getDeclaredFields()) {
                    if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
                        assertNotNull(name + "." + f.getName(), f.get(b));
                    }
                }
                // inflate path too
                ViewDataBinding b2 = DataBindingUtil.inflate(host.getLayoutInflater(), id, null, false);
                assertNotNull(name, b2);
                View root = b.getRoot();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                Bitmap bm = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bm));
                try (FileOutputStream out = new FileOutputStream("/tmp/res-shots2/" + name + ".png")) {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("OK " + name + " " + b.getClass().getSimpleName());
            } catch (Throwable t) {
                t.printStackTrace();
                fails.append(name).append(": ").append(t).append('\n');
            }
        }
        for (int id : new int[]{R.layout.content_export_list_item, R.layout.content_timesync_list_item,
                R.layout.content_battery_list_item}) {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            assertNotNull(host.getLayoutInflater().inflate(id, null));
        }
        assertEquals("", fails.toString());
    }
}
