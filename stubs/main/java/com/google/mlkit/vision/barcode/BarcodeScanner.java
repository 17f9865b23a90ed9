// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit:barcode-scanning), whose detector is native code: it hands
// the frame on to ZXing (com.google.zxing:core), which finds and decodes at most one code in it.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner implements Closeable {
    private boolean closed;

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new MlKitException("The barcode scanner is closed"));
        }
        // Rotation is ignored, unlike ML Kit, which uprights the image by it before detecting.
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            Rect box = null;
            // Box spans only ZXing's result points, for QR the finder-pattern centres, so it is
            // smaller than ML Kit's.
            for (ResultPoint point : result.getResultPoints()) {
                int x = (int) point.getX(), y = (int) point.getY();
                if (box == null) box = new Rect(x, y, x, y);
                box.union(x, y);
            }
            barcodes.add(new Barcode(result.getText(), box));
        } catch (NotFoundException e) {
            // no readable code in this frame: an empty list
        }
        return Tasks.forResult(barcodes);
    }

    @Override
    public void close() {
        closed = true;
    }
}
