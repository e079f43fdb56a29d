/*
 * Lists what lies directly in the app folder, keeps the regular files, and shows their paths
 * through GridAdapter in the shared grid layout, in whatever order listFiles returns them.
 */
package com.renlavex.hairsalonphotoeditor;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/** The pictures that the save screen wrote, in a grid. */
public class FolderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        ArrayList<String> pictures = new ArrayList<>();
        // listFiles gives null while the folder does not exist yet: then nothing is shown.
        File[] files = Globle.folder(this).listFiles();
        // Files only: the suits lie in the folder suit/ beside them.
        for (File file : files != null ? files : new File[0]) {
            if (file.isFile()) {
                // Absolute paths let GridAdapter decode each file with no further context.
                pictures.add(file.getAbsolutePath());
            }
        }
        ((GridView) findViewById(R.id.gridview)).setAdapter(new GridAdapter(this, pictures));
    }
}
