/*
 * Robolectric tests that drive the app across its screens. Each test writes transparent PNG suits
 * into the app folder with ImageIO, launches CameraActivity, then acts through clicks, touch
 * events and direct callback calls, and checks views, the static fields of CameraActivity,
 * CamPreview and Globle, files on disk, and the shadows of camera, toasts and log. Later screens
 * are built from the intents earlier ones started, so each step runs on what the step before
 * handed over.
 */
package com.renlavex.hairsalonphotoeditor;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HairSalonPhotoEditorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built the same way as Globle.folder, so the test looks where the app reads and writes.
     */
    private final File home = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));

    /** Writes one PNG suit per size (width, height pairs) into the suit folder. */
    private void suits(int... sizes) throws IOException {
        File folder = new File(home, "suit");
        folder.mkdirs();
        for (int i = 0; i < sizes.length; i += 2) {
            ImageIO.write(new BufferedImage(sizes[i], sizes[i + 1], BufferedImage.TYPE_INT_ARGB), "png",
                    new File(folder, "suit" + i + ".png"));
        }
    }

    /**
     * The bytes a JPEG callback receives: a black width x height image encoded by ImageIO.
     */
    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Starts the app as its launcher does. */
    private ActivityController<CameraActivity> launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private ActivityController<CameraActivity> launch(Intent intent) {
        // Every test fails here if the manifest stops naming CameraActivity as the launcher;
        // setup() then takes the activity through create, start and resume.
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static int shownWidth(ViewFlipper flipper) {
        // Assumes the current child is an ImageView holding a BitmapDrawable; the suits differ in
        // width, so the width tells which one is shown.
        return ((BitmapDrawable) ((ImageView) flipper.getCurrentView()).getDrawable()).getBitmap().getWidth();
    }

    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up at y 100 within 40 ms, so a 200 px drag is fast; from 300 to 100 is a
        // leftward fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** Taps the shutter and plays the camera's part with a real 400x300 JPEG. */
    private static void takePicture(CameraActivity activity) throws IOException {
        activity.findViewById(R.id.takepicture).performClick();
        // The click runs the app's shutter handler first; the JPEG callback is then fed by hand,
        // with the camera held in CamPreview.mCamera.
        activity.myPictureCallback_JPG.onPictureTaken(jpeg(400, 300), CamPreview.mCamera);
    }

    @Test
    public void cameraScreenOpensWithSuitsAndPreview() throws IOException {
        suits(60, 80, 90, 120, 600, 800);
        ActivityController<CameraActivity> controller = launch();
        CameraActivity activity = controller.get();
        assertEquals(3, CameraActivity.suitCount);
        assertEquals(3, CameraActivity.itemList.size());
        assertTrue(CameraActivity.itemList.contains(new File(home, "suit/suit2.png").getAbsolutePath()));
        RelativeLayout captureimage = activity.findViewById(R.id.captureimage);
        CamPreview preview = (CamPreview) captureimage.getChildAt(0);
        Camera camera = CamPreview.mCamera;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // FitToParent: the turned 640x480 preview fills the width and keeps its aspect.
        assertEquals(captureimage.getWidth(), preview.getMeasuredWidth());
        // The parent's width times 640/480: a 480 px wide parent gives 640. This holds only while
        // the parent is tall enough; otherwise onMeasure keeps the height and narrows the width.
        assertEquals(captureimage.getWidth() * size.width / size.height, preview.getMeasuredHeight());
        // The surface callback is called directly, and it is what starts the preview here.
        preview.surfaceCreated(preview.getHolder());
        assertTrue(shadowOf(camera).isPreviewing());

        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(-1, captureimage.indexOfChild(preview));

        controller.resume();
        assertTrue(captureimage.getChildAt(0) instanceof CamPreview);
        // Resume builds a new CamPreview, which opens a new camera into the static field, so the
        // check below reads CamPreview.mCamera again instead of the released one.
        assertNotSame(preview, captureimage.getChildAt(0));
        assertFalse(shadowOf(CamPreview.mCamera).isReleased());
    }

    @Test
    public void flipperShowsTheSuitsAndTheOnePicked() throws IOException {
        suits(60, 80, 90, 120, 600, 800);
        ViewFlipper flipper = launch().get().findViewById(R.id.flipper);
        assertEquals(3, flipper.getChildCount());
        assertEquals(0, flipper.getDisplayedChild());

        Intent intent = new Intent(app, CameraActivity.class).putExtra("id", 2);
        flipper = launch(intent).get().findViewById(R.id.flipper);
        assertEquals(2, flipper.getDisplayedChild());
        // Comparing with itemList.get(2) rather than a named file keeps the test free of the order
        // in which the folder was listed.
        assertEquals(BitmapFactory.decodeFile(CameraActivity.itemList.get(2)).getWidth(), shownWidth(flipper));
    }

    @Test
    public void swipeShowsNextAndPreviousSuit() throws IOException {
        suits(60, 80, 90, 120, 600, 800);
        ViewFlipper flipper = launch().get().findViewById(R.id.flipper);
        fling(flipper, 300, 100);
        assertEquals(1, flipper.getDisplayedChild());
        fling(flipper, 100, 300);
        assertEquals(0, flipper.getDisplayedChild());
        // A 100 px drag each way: whether or not these count as flings, the two undo each other,
        // so only the end index is checked.
        fling(flipper, 300, 200);
        fling(flipper, 200, 300);
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void shutterTakesPictureWithTheSuitOnShow() throws IOException {
        suits(60, 80, 90, 120, 600, 800);
        CameraActivity activity = launch().get();
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        // Looked up by path because the flipper follows itemList's order, which is not fixed here.
        flipper.setDisplayedChild(CameraActivity.itemList.indexOf(new File(home, "suit/suit4.png").getAbsolutePath()));
        takePicture(activity);
        // 400x300 came in and 210x280 is kept: the same 3:4 aspect turned upright, at 0.7 of
        // 300x400; the 600x800 suit is kept at half, 300x400.
        assertSize(210, 280, Globle.captureimage);
        assertSize(300, 400, Globle.suitimage);
        assertEquals(SaveFileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Cleared so the null check below sees only what the second tap starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.takepicture).performClick();
        // A second tap on the same camera screen only shows this toast.
        assertEquals("Just Wait...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backFromSaveScreenRestoresSuitsPreviewAndShutter() throws IOException {
        suits(60, 80, 90, 120, 600, 800);
        ActivityController<CameraActivity> controller = launch();
        CameraActivity activity = controller.get();
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        fling(flipper, 300, 100);
        takePicture(activity);
        // The lifecycle a camera screen goes through when the save screen covers it and the user
        // comes back.
        controller.pause().stop().restart().resume();
        assertEquals(3, flipper.getChildCount());
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(BitmapFactory.decodeFile(CameraActivity.itemList.get(1)).getWidth(), shownWidth(flipper));
        RelativeLayout captureimage = activity.findViewById(R.id.captureimage);
        assertTrue(captureimage.getChildAt(0) instanceof CamPreview);
        assertFalse(shadowOf(CamPreview.mCamera).isReleased());

        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.takepicture).performClick();
        // Unlike the second tap in the shutter test, the tap after coming back starts the save
        // screen again.
        assertEquals(SaveFileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Takes a picture on the camera screen, then taps save on the save screen that it started. */
    private void saveTwoPictures() throws IOException {
        CameraActivity camera = launch().get();
        takePicture(camera);
        // Built from the intent the camera screen started, so it composes Globle.captureimage from
        // the picture just taken.
        SaveFileActivity save = Robolectric.buildActivity(SaveFileActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        save.findViewById(R.id.save).performClick();
        // The pause gives the second save a later timestamp and so a file name of its own; two
        // saves in one millisecond would leave one file.
        SystemClock.sleep(1000);
        save.findViewById(R.id.save).performClick();
    }

    @Test
    public void saveScreenWritesThePictureWithItsSuit() throws IOException {
        suits(60, 80, 90, 120, 600, 800);
        saveTwoPictures();
        // isFile keeps the suit folder out of the count.
        File[] saved = home.listFiles(File::isFile);
        assertEquals(2, saved.length);
        for (File file : saved) {
            BufferedImage image = ImageIO.read(file);
            assertEquals(210, image.getWidth());
            assertEquals(280, image.getHeight());
        }
        assertEquals(3, new File(home, "suit").list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(home.getPath()));
    }

    @Test
    public void suitButtonOpensTheGridWhoseTapShowsThatSuit() throws IOException {
        suits(60, 80, 90, 120, 600, 800);
        CameraActivity camera = launch().get();
        camera.findViewById(R.id.selectsuit).performClick();
        // Opening the grid finishes the camera screen; the grid then starts a new one.
        assertTrue(camera.isFinishing());
        SelectsuitActivity select = Robolectric.buildActivity(SelectsuitActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        GridView grid = select.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertTrue(select.isFinishing());
        Intent picked = shadowOf(select).getNextStartedActivity();
        assertEquals(2, picked.getIntExtra("id", -1));
        assertTrue(picked.getBooleanExtra("from_grid", false));
        assertEquals(2, ((ViewFlipper) launch(picked).get().findViewById(R.id.flipper)).getDisplayedChild());
    }

    private int savedPicturesShown() {
        CameraActivity camera = launch().get();
        camera.findViewById(R.id.folder).performClick();
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        return ((GridView) folder.findViewById(R.id.gridview)).getAdapter().getCount();
    }

    @Test
    public void folderButtonShowsTheSavedPictures() throws IOException {
        suits(60, 80);
        // Zero although the suit folder exists, because FolderActivity skips directories.
        assertEquals(0, savedPicturesShown());
        saveTwoPictures();
        assertEquals(2, savedPicturesShown());
    }

    @Test
    public void withoutSuitFolderPicturesAreStillTakenAndSaved() throws IOException {
        // Cleared first so no suit bitmap left in the static by an earlier launch reaches the save
        // screen.
        Globle.suitimage = null;
        assertEquals(0, savedPicturesShown());
        saveTwoPictures();
        assertEquals(2, savedPicturesShown());
    }

    @Test
    public void everyThirdButtonTapShowsTheAd() throws IOException {
        suits(60, 80);
        CameraActivity camera = launch().get();
        Globle.ads = 1;
        camera.findViewById(R.id.folder).performClick();
        assertEquals(2, Globle.ads);
        // At 1 the tap only counts: 1 is no multiple of 3, so the stub InterstitialAd logs
        // nothing.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        Globle.ads = 3;
        camera.findViewById(R.id.selectsuit).performClick();
        // At 3 the ad is shown before the count moves on to 4; counting first would have given 4
        // and no ad.
        assertEquals(4, Globle.ads);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void pictureSizingRules() throws IOException {
        // One 800x1600 suit, so itemList.get(0) is that file.
        suits(800, 1600);
        CameraActivity camera = launch().get();
        Display display = camera.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        // Fit to the screen: a wide picture takes the screen's width, a tall one its height.
        assertSize(w, w / 4, camera.scaleToActualAspectRatio(Bitmap.createBitmap(2 * w, w / 2, ARGB_8888)));
        assertSize(w / 4, h, camera.scaleToActualAspectRatio(Bitmap.createBitmap(w / 2, 2 * h, ARGB_8888)));
        // 4w x 3w brought to width w is w x 3w/4.
        assertSize(w, w * 3 / 4, camera.getResiceimage(Bitmap.createBitmap(4 * w, 3 * w, ARGB_8888)));

        // The share size: the larger side is 500.
        int[][] frames = {{4000, 3000, 500, 375}, {3000, 4000, 375, 500}, {1000, 1000, 500, 500}};
        for (int[] frame : frames) {
            camera.getShareAspectRatio(frame[0], frame[1]);
            // The method leaves its answer in the sharewidth and shareheight fields instead of
            // returning it.
            assertEquals(frame[2] + "x" + frame[3], camera.sharewidth + "x" + camera.shareheight);
        }

        // Stretch without keeping the ratio: 1000x500 into 500x500 scales x by 0.5 and y by 1.0.
        Bitmap stretched = camera.decodeSampledBitmap(Bitmap.createBitmap(1000, 500, ARGB_8888), 500, 500);
        assertSize(500, 500, stretched);
        assertTrue(shadowOf(stretched).getDescription().contains("scale=0.5 1.0"));
        assertSize(800, 600, CameraActivity.getResizedBitmap(Bitmap.createBitmap(800, 600, ARGB_8888), 500, 375));

        // Sampling: an 800x1600 file asked for at 100x200 is read at an eighth.
        assertSize(100, 200, camera.decodeSampledBitmapFromUri(CameraActivity.itemList.get(0), 100, 200));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.outWidth = 4000;
        bounds.outHeight = 3000;
        // 4000/500 = 3000/375 = 8: an exact fit at an eighth of each side.
        assertEquals(8, camera.calculateInSampleSize(bounds, 500, 375));
    }
}
