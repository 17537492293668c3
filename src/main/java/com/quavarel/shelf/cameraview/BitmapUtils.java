package com.quavarel.shelf.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for turning JPEG bytes from the camera into a bitmap that stands upright.
 */
public class BitmapUtils {

    /**
     * Reads the EXIF orientation of the JPEG data and returns it as a rotation in degrees.
     */
    public static int getExifRotation(byte[] jpegData) {
        int rotation = 0;
        // Any read failure leaves rotation at 0, so the method returns 0 instead of throwing. A
        // mirrored image is reported by its turn alone; mirroring needs no rotation.
        try (InputStream stream = new ByteArrayInputStream(jpegData)) {
            ExifInterface exif = new ExifInterface(stream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                // A transposed image counts as a 90 degree turn.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Returns the source itself when rotation is 0 and a new bitmap otherwise. At 90 or 270 the
     * sides swap, so 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        if (rotation == 0) return source;

        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
        return rotatedBitmap;

    }

    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha, so a 4000x3000 photo takes about 24 MB
     * instead of 48 MB.
     */
    public static Bitmap decodeBitmap(byte[] jpegData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
    }
}
