/*
 * Keeps a list of boxes in frame coordinates and redraws them over the preview, mapping them with
 * the frame size and mirror flag the caller supplies. The vision processor clears and adds boxes
 * on the main thread while onDraw reads them, and all three methods lock the overlay. clear and
 * setImageSourceInfo request a redraw but add does not, so callers add several boxes and then
 * invalidate once.
 */
package com.bralero.tracerscans.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the boxes of the barcodes found in the analysed frame over the camera preview, scaled
 * from the frame to the view the way the preview fills it (centre-cropped).
 */
public class GraphicOverlay extends View {
    /**
     * Holds frame pixels, not view pixels; scaling happens only at draw time.
     */
    private final List<Rect> boxes = new ArrayList<>();
    private final Paint paint = new Paint();
    private int imageWidth, imageHeight;
    private boolean isImageFlipped;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    /**
     * Until this sets both sizes to nonzero values, onDraw draws nothing.
     */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isImageFlipped = isFlipped;
        postInvalidate();
    }

    public synchronized void add(Rect box) {
        boxes.add(box);
    }

    public synchronized void clear() {
        boxes.clear();
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // This check also keeps the divisions below from dividing by zero.
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // Example: a 480x640 frame in a 1080x1920 view gives scale max(2.25, 3.0) = 3.0, so the
        // frame becomes 1440x1920 and overflows the width. dx = (1080 - 1440) / 2 = -180 and dy =
        // 0 then crop it evenly on both sides.
        float scale = Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        float dx = (getWidth() - imageWidth * scale) / 2, dy = (getHeight() - imageHeight * scale) / 2;
        for (Rect box : boxes) {
            // With the numbers above, a box edge at x = 100 lands at 100 * 3 - 180 = 120.
            float left = box.left * scale + dx, right = box.right * scale + dx;
            // A front-lens frame is shown mirrored
            if (isImageFlipped) {
                // Mirroring about the view width turns 120 into 960 and swaps which edge is
                // leftmost, which is why min and max pick the sides below.
                left = getWidth() - left;
                right = getWidth() - right;
            }
            canvas.drawRect(Math.min(left, right), box.top * scale + dy, Math.max(left, right), box.bottom * scale + dy, paint);
        }
    }
}
