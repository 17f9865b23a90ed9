// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning).
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
