/*
 * Puts CameraActivity.itemList, the same static list the camera screen takes its suits from, into
 * the shared grid layout, so a cell's position is also that suit's index there; a tap hands that
 * index on in the extra id.
 */
package com.renlavex.hairsalonphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

/** The suits of the camera screen in a grid; the one tapped is shown on a new camera screen. */
public class SelectsuitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        GridView grid = findViewById(R.id.gridview);
        grid.setAdapter(new GridAdapter(this, CameraActivity.itemList));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(SelectsuitActivity.this, CameraActivity.class)
                        .putExtra("id", position).putExtra("from_grid", true));
                // The camera screen finished itself when it opened this grid, so finishing here
                // leaves a single camera screen behind.
                finish();
            }
        });
    }
}
