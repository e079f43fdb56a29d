package com.renlavex.hairsalonphotoeditor;

import android.graphics.Bitmap;

/** What the screens hand on to each other: the picture taken, its suit and the ad counter. */
public class Globle {
    public static Bitmap captureimage;
    public static Bitmap suitimage;
    // Counts suit and folder taps; CameraActivity shows the interstitial at a multiple of 3.
    public static int ads = 1;
}
