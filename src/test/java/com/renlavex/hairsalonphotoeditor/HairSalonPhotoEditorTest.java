package com.renlavex.hairsalonphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HairSalonPhotoEditorTest {

    private final Application app = RuntimeEnvironment.getApplication();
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

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Starts the app as its launcher does. */
    private ActivityController<CameraActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    @Test
    public void cameraScreenOpensWithSuitsAndPreview() throws IOException {
        suits(60, 80, 90, 120, 120, 160);
        ActivityController<CameraActivity> controller = launch();
        CameraActivity activity = controller.get();
        assertEquals(3, CameraActivity.messageCount);
        assertEquals(3, CameraActivity.itemList.size());
        assertTrue(CameraActivity.itemList.contains(new File(home, "suit/suit2.png").getAbsolutePath()));
        RelativeLayout captureimage = activity.findViewById(R.id.captureimage);
        CamPreview preview = (CamPreview) captureimage.getChildAt(0);
        Camera camera = CamPreview.mCamera;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // FitToParent: the turned 640x480 preview fills the width and keeps its aspect.
        assertEquals(captureimage.getWidth(), preview.getMeasuredWidth());
        assertEquals(captureimage.getWidth() * size.width / size.height, preview.getMeasuredHeight());
        preview.surfaceCreated(preview.getHolder());
        assertTrue(shadowOf(camera).isPreviewing());

        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(-1, captureimage.indexOfChild(preview));

        controller.resume();
        assertTrue(captureimage.getChildAt(0) instanceof CamPreview);
        assertNotSame(preview, captureimage.getChildAt(0));
        assertFalse(shadowOf(CamPreview.mCamera).isReleased());
    }
}
