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
        // Files only: the suits lie in the folder suit/ beside them.
        for (File file : Globle.folder(this).listFiles()) {
            if (file.isFile()) {
                pictures.add(file.getAbsolutePath());
            }
        }
        ((GridView) findViewById(R.id.gridview)).setAdapter(new GridAdapter(this, pictures));
    }
}
