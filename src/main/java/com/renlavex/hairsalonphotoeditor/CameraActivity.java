/*
 * Runs the capture screen. It shows a live camera preview under a swipeable strip of "suit"
 * overlay images, which are loaded from a suit folder on external storage. A tap on the capture
 * button takes a JPEG and decodes it at full size. The JPEG is rotated (or mirrored) and shrunk to
 * 70% into Globle.captureimage. The suit on screen is decoded to fit a 500-pixel share box into
 * Globle.suitimage, and SaveFileActivity is opened. The static itemList, viewFlipper and context
 * are shared with the static setFlipperImage, so onCreate must fill them before any flipper image
 * is added. The camclick flag blocks a second capture until it is reset by another button,
 * onRestart or back.
 */
package com.renlavex.hairsalonphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class CameraActivity extends AppCompatActivity {

    private CamPreview mPreview;
    private RelativeLayout captureimage;
    ImageView folder;
    ImageView selectsuit, takepicture;
    /**
     * Absolute paths of the suit files. Flipper child i is built from itemList.get(i), so a
     * flipper index can be used directly as a list index.
     */
    public static ArrayList<String> itemList = new ArrayList<>();
    Bitmap gallerybitmap;
    /**
     * localBitmap holds the latest capture; getResizedOriginalBitmap sets it to the raw decode,
     * and the JPEG callback then replaces it with the rotated result.
     */
    static Bitmap localBitmap, map;
    /**
     * Application context for the static setFlipperImage; it is assigned in onCreate before the
     * first flipper image is added.
     */
    private static Context context;
    static Boolean clickonsuiteview = false;
    /**
     * position is the index of the suit shown in the flipper; sharewidth and shareheight are the
     * integer form of the share box from getShareAspectRatio.
     */
    int position, sharewidth, shareheight;
    static ViewFlipper viewFlipper;
    public static int suitCount;
    /**
     * camclick is true while a new capture may start. It goes false once takePicture is called and
     * returns to true only through the suit or folder buttons, onRestart or back.
     */
    Boolean from_grid = false, camclick = true;
    private final GestureDetector detector = new GestureDetector(new MyGestureDetector());
    private InterstitialAd mInterstitialAd;
    /**
     * The share box in pixels: its longer side is 500 and the other side keeps the captured
     * image's ratio.
     */
    public float scaleHeight = 0;
    public float scaleWidth = 0;
    ImageView localImageView;
    /**
     * When true, the capture is mirrored instead of simply rotated 90 degrees in
     * getResizedOriginalBitmap.
     */
    Boolean frontcamclick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; Android throws if it is
        // requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);


        // Asks the media scanner to scan the external storage root; the result is only logged.
        MediaScannerConnection
                .scanFile(
                        this,
                        new String[]{
                                Environment.getExternalStorageDirectory()
                                        .toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                            }
                        });

        // itemList is static and outlives an activity instance, so it is emptied before refilling,
        // or a recreated screen would list every suit twice.
        itemList.clear();

        // The interstitial starts loading now so that getAds can show it later if loading has
        // finished by then.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interid));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);

        selectsuit = findViewById(R.id.selectsuit);
        takepicture = findViewById(R.id.takepicture);
        folder = findViewById(R.id.folder);
        // Suits are read from <external storage>/<app name>/suit/.
        final String targetPath_suit = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" +getResources().getString(R.string.app_name) + "/suit/";
        final File targetDirector = new File(targetPath_suit);
        final File[] listed = targetDirector.listFiles();
        // listFiles gives null when the suit folder is missing or unreadable: then there are no suits.
        final File[] files = listed != null ? listed : new File[0];
        // suitCount equals the number of files in the suit folder; itemList holds their
        // absolute paths in listFiles order.
        suitCount = files.length;
        for (final File file : files) {
            itemList.add(file.getAbsolutePath());
        }
        // Opens suit selection and finishes this screen, so coming back goes through onCreate
        // again and rereads the suit folder.
        selectsuit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                clickonsuiteview = true;
                camclick = true;
                Intent intent = new Intent(CameraActivity.this, SelectsuitActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                getAds();
            }
        });
        takepicture.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Camera.takePicture may not be called again while a capture is in progress, so
                // repeated taps only show a toast until camclick is reset.
                if (camclick) {
                    CamPreview.mCamera.takePicture(myShutterCallback,
                            myPictureCallback_RAW, myPictureCallback_JPG);
                    camclick = false;
                } else {
                    Toast.makeText(CameraActivity.this, "Just Wait...", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Opens the folder screen without finishing this one; on return onRestart rebuilds the
        // flipper.
        folder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                camclick = true;
                Intent intent = new Intent(CameraActivity.this, FolderActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getAds();

            }
        });

        // context must be set before the loop below, since setFlipperImage builds its ImageViews
        // from it.
        context = getApplicationContext();
        captureimage = findViewById(R.id.captureimage);
        viewFlipper = findViewById(R.id.flipper);
        viewFlipper.setBackgroundColor(Color.TRANSPARENT);
        // Each path becomes one flipper child, even if decodeFile returns null, so child indices
        // stay aligned with itemList.
        for (String path : itemList) {
            setFlipperImage(BitmapFactory.decodeFile(path));
        }

        // Every touch is fed to the gesture detector and consumed, so the flipper itself never
        // handles taps and only flings change the suit.
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                detector.onTouchEvent(event);
                return true;
            }
        });

        // An "id" extra chooses which suit is shown first; position keeps it so onResume can
        // restore the same child.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get("id") != null) {
                position = extras.getInt("id");
                from_grid = extras.getBoolean("from_grid");
                viewFlipper.setDisplayedChild(position);
            }
        }

    }

    /**
     * Appends one ImageView to the flipper; it relies on onCreate having set context and
     * viewFlipper.
     */
    static void setFlipperImage(Bitmap bitmap) {
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        viewFlipper.addView(image);
    }

    /**
     * Shrinks the bitmap to fit the screen, keeping its ratio, and never enlarges it. On a
     * 1080x1920 screen a 2160x1440 bitmap becomes 1080 by 1080*1440/2160 = 720. An 800x3000 bitmap
     * skips the first branch and becomes 800*1920/3000 = 512 by 1920. If scaling throws, the
     * exception is logged and the unscaled bitmap is returned.
     */
    public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {

        if (bitmap != null) {
            int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
            int deviceHeight = getWindowManager().getDefaultDisplay()
                    .getHeight();

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            boolean adjustWidth = true;
            if (bitmapWidth > deviceWidth) {
                bitmapHeight = deviceWidth * bitmapHeight / bitmapWidth;
                bitmapWidth = deviceWidth;
                if (bitmapHeight > deviceHeight)
                    bitmapHeight = deviceHeight;
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
                            bitmapHeight, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adjustWidth = false;
            }

            // adjustWidth is still true only when the width branch did not run, so a bitmap is
            // fitted by height at most once.
            if (adjustWidth) {
                if (bitmapHeight > deviceHeight) {
                    bitmapWidth = bitmapWidth * deviceHeight / bitmapHeight;
                    if (bitmapWidth > deviceWidth)
                        bitmapWidth = deviceWidth;
                    bitmapHeight = deviceHeight;
                    try {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
                                bitmapHeight, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Scales the bitmap to exactly the screen width and keeps its ratio, so it may be enlarged. On
     * a 1080-wide screen a 540x960 bitmap becomes 1080 by 960*1080/540 = 1920. A null bitmap is
     * returned as null.
     */
    public Bitmap getResiceimage(Bitmap bitmap) {
        Display d = getWindowManager().getDefaultDisplay();
        int screenWidth = d.getWidth();
        if (bitmap != null) {
            int originalHeight = bitmap.getHeight();
            int originalWidth = bitmap.getWidth();
            int newWidth = screenWidth;
            int newHeight = originalHeight * newWidth / originalWidth;
            Log.d("heightofBitMap", "....." + newWidth + "........"
                    + newHeight);
            // resize the bit map to the screen width, keeping the aspect ratio
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
                    true);
        }
        return bitmap;
    }

    /**
     * Fits the image ratio into a 500-pixel box. For 4000x3000 the ratio is 1.333, giving 500x375.
     * For 3000x4000 the ratio is 0.75, giving 375x500. A square ratio of exactly 1.0 takes the
     * else branch and gives 500x500.
     */
    public void getShareAspectRatio(int outWidth, int outHeight) {

        float ratio = (float) outWidth / outHeight;
        if (ratio > 1.0) {
            scaleWidth = 500;
            scaleHeight = 500 / ratio;
        } else {
            scaleHeight = 500;
            scaleWidth = scaleHeight * ratio;
        }
        sharewidth = (int) scaleWidth;
        shareheight = (int) scaleHeight;
    }

    /**
     * Decodes the JPEG at full resolution as ARGB_8888, with inSampleSize 1 and no density
     * scaling. It then applies a transform through createBitmap, which swaps width and height for
     * a 90 or 270 degree turn, so a 4000x3000 sensor image comes back 3000x4000.
     */
    public Bitmap getResizedOriginalBitmap(byte[] data, int width,
                                           int maxHeight) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(data), null,
                localOptions);

        Log.i("in if", "ajsdgasd");
        localOptions.inJustDecodeBounds = false;
        localOptions.inDither = false;
        localOptions.inSampleSize = 1;
        localOptions.inScaled = false;
        localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        localBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                data), null, localOptions);

        Matrix matrix = new Matrix();
        // Front camera: the matrix rotates by 270 degrees and then negates x, mirroring the
        // picture horizontally. The back camera only rotates by 90 degrees.
        if (frontcamclick) {
            Log.i("inclick", "asdfa");
            matrix.preRotate(90);
            matrix = new Matrix();
            Matrix matrixMirrorY = new Matrix();
            float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
            matrixMirrorY.setValues(mirrorY);

            matrix.postConcat(matrixMirrorY);
            matrix.preRotate(270);

        } else {
            Log.i("not click", "asdfa");
            matrix.postRotate(90);
        }
        return Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(),
                localBitmap.getHeight(), matrix, true);
    }

    /**
     * Re-encodes the bitmap to PNG and decodes it again. When half its width is at most width, the
     * result is a fresh ARGB_8888 copy (an 800-wide bitmap with width 500 gives 400 ≤ 500).
     * Otherwise, as with a 1200-wide bitmap (600 > 500), the input is returned as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, final int width,
                                          final int maxHeight) {

        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] data = stream.toByteArray();
        BitmapFactory.decodeStream(new ByteArrayInputStream(data), null,
                localOptions);
        if ((bitmap.getWidth() / 2) <= width) {
            localOptions.inJustDecodeBounds = false;
            localOptions.inDither = false;
            localOptions.inSampleSize = 1;
            localOptions.inScaled = false;
            localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap mCameraLocalBitmap = BitmapFactory.decodeStream(
                    new ByteArrayInputStream(data), null, localOptions);
            bitmap = Bitmap.createBitmap(mCameraLocalBitmap, 0, 0,
                    mCameraLocalBitmap.getWidth(), mCameraLocalBitmap.getHeight());
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new preview is built every time the screen becomes visible, because onPause stops and
        // discards the old one.
        mPreview = new CamPreview(this, 0,
                CamPreview.LayoutMode.FitToParent);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inserting at index 0 makes the preview the first child drawn, so the suit flipper and
        // buttons stay on top of it.
        captureimage.addView(mPreview, 0, previewLayoutParams);
        viewFlipper.setDisplayedChild(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the onResume step exactly, so each resume adds only one preview to the layout.
        mPreview.stop();
        captureimage.removeView(mPreview);
        mPreview = null;
    }

    /**
     * The shutter and raw callbacks do nothing; only the JPEG callback handles the capture.
     */
    Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

        public void onShutter() {
        }
    };

    Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {

            // If no JPEG data arrives, nothing is decoded but SaveFileActivity is still opened.
            if (data != null) {
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                localOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(
                        new ByteArrayInputStream(data), null, localOptions);

                // These are the dimensions before rotation, so the share box is sized from the
                // sensor orientation.
                int outWidthPort = localOptions.outWidth;
                int outHeightPort = localOptions.outHeight;
                System.out.println("LocalOptions:" + outWidthPort);
                System.out.println("LocalOptions:" + outHeightPort);
                getShareAspectRatio(outWidthPort, outHeightPort);
                localBitmap = getResizedOriginalBitmap(data, sharewidth,
                        shareheight);


                // The stored capture is 70% of the rotated image on each side, truncated;
                // 3000x4000 becomes 2100x2800.
                Globle.captureimage = Bitmap.createScaledBitmap(localBitmap, (int) (0.7 * localBitmap.getWidth()), (int) (0.7 * localBitmap.getHeight()), true);
                System.out.println("LocalOptions:1...." + Globle.captureimage.getWidth());
                System.out.println("LocalOptions:1...." + Globle.captureimage.getHeight());
            }
            Intent intent = new Intent(CameraActivity.this, SaveFileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The suit index is read from the flipper at capture time, so it always refers to the
            // suit currently on screen.
            position = viewFlipper.getDisplayedChild();
            try {
                if (position == 1) {
                    if (position != 1) {
                        Globle.suitimage = null;
                        if (map != null && !map.isRecycled()) {
                            map.recycle();
                            map = null;
                            System.gc();
                        }
                        map = localBitmap.copy(localBitmap.getConfig(), true);
                    }

                }
                // Decodes the chosen suit sampled down to about the share box. With no suits,
                // itemList.get throws IndexOutOfBoundsException, which is caught, and
                // Globle.suitimage keeps its previous value.
                Globle.suitimage = decodeSampledBitmapFromUri(itemList.get(position), (int) scaleWidth, (int) scaleHeight);
                System.gc();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from SaveFileActivity lands here, and camclick is reset so the next capture
        // is allowed.
        camclick = true;
        // The flipper is rebuilt from the existing itemList; the suit folder is not reread, so
        // files added meanwhile appear only after onCreate runs again.
        viewFlipper.removeAllViews();
        for (String path : itemList) {
            setFlipperImage(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * Draws the image into a new width x height bitmap, scaling x and y separately, so the ratio
     * is not kept: 1000x500 into 500x500 scales x by 0.5 and y by 1.0.
     */
    public Bitmap decodeSampledBitmap(Bitmap realImage, int width, int height) {

        Bitmap resizedBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resizedBitmap);
        Matrix m = new Matrix();
        m.setScale((float) width / realImage.getWidth(),
                (float) height / realImage.getHeight());
        canvas.drawBitmap(realImage, m, new Paint());
        return resizedBitmap;
    }

    // for sampling down your bitmap
    public Bitmap decodeSampledBitmapFromUri(String imgPath, int reqWidth,
                                             int reqHeight) {


        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Raw height and width of image
        options.inJustDecodeBounds = true;
        // The first pass only reads outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFile(imgPath, options);
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The sample size is first derived from height. If the width still exceeds reqWidth, it is
        // recomputed from width alone. For 3000x4000 with a 375x500 box, height gives 4000/500 =
        // 8, and 3000/8 = 375 is not above 375, so 8 is used. The decoder rounds any value down to
        // a power of two, so a result of 6 decodes as 4.
        if (height > reqHeight) {
            inSampleSize = Math.round((float) height / reqHeight);

        }
        int expectedWidth = width / inSampleSize;
        if (expectedWidth > reqWidth) {
            inSampleSize = Math.round((float) width / reqWidth);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }


    /**
     * Uses the height ratio for wide images and the width ratio for tall or square ones, and
     * returns 1 when both sides already fit. For 4000x3000 with 500x375 the result is 3000/375 =
     * 8.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
        }
        return inSampleSize;
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // A fling counts when it travels more than 120 pixels horizontally at over 200
                // pixels per second. A swipe to the left shows the next suit and a swipe to the
                // right the previous one. ViewFlipper wraps from the last child to the first and
                // back.
                if ((e1.getX() - e2.getX()) > 120 && Math.abs(velocityX) > 200) {

                    viewFlipper
                            .setInAnimation(AnimationUtils.loadAnimation(CameraActivity.this, R.anim.left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CameraActivity.this,
                            R.anim.left_out));
                    viewFlipper.showNext();
                    return true;
                } else if ((e2.getX() - e1.getX()) > 120 && Math.abs(velocityX) > 200) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(CameraActivity.this,
                            R.anim.right_in));
                    viewFlipper.setOutAnimation(AnimationUtils
                            .loadAnimation(CameraActivity.this, R.anim.right_out));
                    viewFlipper.showPrevious();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets camclick so that a capture is allowed again if this screen is shown later.
        camclick = true;
    }

    private void getAds() {
        // The interstitial is shown only when the counter is a multiple of 3 and an ad has loaded;
        // the counter goes up by one on every tap, so that is every third tap.
        if (Globle.ads % 3 == 0) {
            // On a multiple-of-3 count where the ad has not finished loading, that chance is
            // skipped; the counter still advances below.
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
        Globle.ads++;
    }

    protected int itemList(int postion) {
        return 0;
    }
}
