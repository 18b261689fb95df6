/*
 * Encodes a string as a QR code with ZXing, draws it into an Android bitmap and returns it inside
 * an RxJava Single. The first attempt pins a fixed symbol version. If ZXing rejects that, a second
 * attempt runs without the version hint. The Single carries the WriterException only when both
 * attempts fail; otherwise each cell of the bit matrix becomes one foreground or background pixel.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers.tools;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.reactivex.Single;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Simple QR Code generator based on ZXing library.
 */
public class QrCodeGenerator {
    private QrCodeGenerator() {
        // Do nothing here
    }

    /**
     * Create and return a valid bitmap for the given parameter
     * @param dataToEncode Data to encode
     * @param size         Desired bitmap size (square)
     * @return The QR Code bitmap
     */
    public static Single<Bitmap> generateQrBitmap(String dataToEncode, float size, int foregroundColor,
                                             int backgroundColor) {
        // Assigned on both encode paths, so reaching the pixel loop means one of the two attempts
        // succeeded.
        BitMatrix result;

        WriterException exception;

        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hintMap.put(EncodeHintType.MARGIN, 2);
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Pins symbol version 2, whose capacity at error-correction level H is small, so
            // longer data throws WriterException and drops into the retry below.
            hintMap.put(EncodeHintType.QR_VERSION, 2);
            MultiFormatWriter writer = new MultiFormatWriter();
            // The float size is truncated by the cast, so 200.9 becomes 200.
            result = writer.encode(dataToEncode, BarcodeFormat.QR_CODE, (int) size, (int) size, hintMap);
        } catch (WriterException e) {
            AppLogger.logWarning(QrCodeGenerator.class, "Write barcode error data too big: ", e);
            try {
                // Same hints as above minus QR_VERSION, so ZXing picks a version large enough for
                // the data.
                Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
                hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hintMap.put(EncodeHintType.MARGIN, 2);
                hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                MultiFormatWriter writer = new MultiFormatWriter();
                result = writer.encode(dataToEncode, BarcodeFormat.QR_CODE, (int) size, (int) size, hintMap);
            } catch (WriterException e1) {
                // Assigned exactly once, so the variable is effectively final and the lambda below
                // may capture it.
                exception = e1;
                AppLogger.logWarning(QrCodeGenerator.class, "Write barcode error: ", exception);
                return Single.create(emitter -> emitter.onError(exception));
            }
        }

        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major layout: pixel (x, y) sits at y * width + x, so in a 3-wide matrix (1, 2) is
        // index 7. Width and height are taken from the matrix, not from size.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? foregroundColor : backgroundColor;
            }
        }

        // RGB_565 stores no alpha channel, so any transparency in the two colors is dropped.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return Single.create(emitter -> emitter.onSuccess(bitmap));
    }

}
