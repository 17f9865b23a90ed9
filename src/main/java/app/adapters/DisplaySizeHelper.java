/*
 * Reports a landscape-oriented size of the device's largest display, capped at 1920x1080 by pixel
 * count, and caches it after the first computation. Instances come from a lazily created
 * singleton.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Size;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DisplaySizeHelper {
    @NonNull
    public final DisplayManager displayManager;
    /**
     * Volatile so a size computed on one thread is seen by others; null until getCachedSize first
     * runs.
     */
    public volatile Size cachedSize = null;

    public DisplaySizeHelper(@NonNull Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * Singleton
     */
    public volatile static DisplaySizeHelper instance;
    public static final Object instanceLock = new Object();

    /**
     * Double-checked locking: the outer read skips the lock once set, and the inner check stops
     * two threads from both constructing. Only the first caller's context is used.
     */
    public static DisplaySizeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized(instanceLock) {
                if (instance == null) {
                    instance = new DisplaySizeHelper(context);
                }
            }
        }
        return instance;
    }

    public static final Size maxSize = new Size(1920, 1080); // 1080p

    public final Size computeCappedSize() {
        Point displaySize = new Point();
        getLargestDisplay().getRealSize(displaySize);

        // The longer side goes first, so a portrait 1080x2400 becomes 2400x1080.
        Size displayDownsizedSize = displaySize.x > displaySize.y ? new Size(displaySize.x, displaySize.y) : new Size(displaySize.y, displaySize.x);
        // Compares areas, not sides: 2400x1080 is 2,592,000 pixels, above 2,073,600, so maxSize is
        // returned; 1280x720 is returned as is.
        boolean isDisplayHugerEnough = displayDownsizedSize.getWidth()*displayDownsizedSize.getHeight()>maxSize.getWidth()*maxSize.getHeight();
        return isDisplayHugerEnough ? maxSize : displayDownsizedSize;
    }

    @NonNull
    public Display getLargestDisplay() {
        Display[] displays = displayManager.getDisplays();
        if (displays.length == 1) {
            return displays[0];
        } else {
            Display bestDisplay = null;
            int maxPixels = -1;
            for (Display display : displays) {
                Point displaySize = new Point();
                display.getRealSize(displaySize);
                int currPixels = displaySize.x * displaySize.y;
                // The strict comparison keeps the first of equal-sized displays; an empty array
                // leaves bestDisplay null and reaches the exception.
                if (currPixels > maxPixels) {
                    maxPixels = currPixels;
                    bestDisplay = display;
                }
            }
            if (bestDisplay != null) {
                return bestDisplay;
            } else {
                throw new IllegalArgumentException("No display can be found from the input display manager!");
            }
        }
    }

    @NonNull
    public Size getCachedSize() {
        if (cachedSize != null) {
            return cachedSize;
        } else {
            cachedSize = computeCappedSize();
            return cachedSize;
        }
    }
}
