/*
 * Static fields carry bitmaps and a tap counter between screens in one process, and folder() gives
 * the one directory that saving, the suits and the folder screen share.
 */
package com.renlavex.hairsalonphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/** What the screens hand on to each other: the picture taken, its suit and the ad counter. */
public class Globle {
    public static Bitmap captureimage;
    public static Bitmap suitimage;
    // Counts suit and folder taps; CameraActivity shows the interstitial at a multiple of 3.
    public static int ads = 1;

    /** The app's folder under external storage: the saved pictures, and the suits in suit/. */
    static File folder(Context context) {
        // The name follows the app_name string, so changing that string moves where pictures are
        // saved and looked for.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
    }
}
