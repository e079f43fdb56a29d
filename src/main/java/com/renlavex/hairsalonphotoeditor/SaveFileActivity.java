/*
 * Builds the composite once in onCreate, shows it, and writes that same bitmap as a new JPEG on
 * each save tap. It reads Globle.captureimage without a null check, so the camera screen must set
 * it before starting this one.
 */
package com.renlavex.hairsalonphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shows the picture taken with its suit laid over it, and saves the two as one JPEG. */
public class SaveFileActivity extends AppCompatActivity {

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_file);
        // The suit is stretched over the whole picture, as the camera screen shows it over the
        // whole preview. With no suits there is none, and the picture is kept alone.
        picture = Globle.captureimage.copy(Bitmap.Config.ARGB_8888, true);
        // A null source rectangle takes the whole suit: a 300x400 suit over a 210x280 picture is
        // drawn at 0.7 of its size.
        if (Globle.suitimage != null)
            new Canvas(picture).drawBitmap(Globle.suitimage, null,
                    new Rect(0, 0, picture.getWidth(), picture.getHeight()), null);
        ((ImageView) findViewById(R.id.saveimage)).setImageBitmap(picture);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The folder is made on the first save when no suit folder has made it before.
        Globle.folder(this).mkdirs();
        // Names differ only by the millisecond, so two saves within the same millisecond write to
        // one file.
        File file = new File(Globle.folder(this), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
