/*
 * Adapts a list of file paths to a GridView, one fixed-height ImageView per path, decoding the
 * file again each time a cell is bound. The list is the caller's own, not a copy, so what it holds
 * when the grid asks is what shows.
 */
package com.renlavex.hairsalonphotoeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** One cell a picture, from its path: the suit grid and the saved pictures share it. */
public class GridAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths;

    public GridAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the views handed back for reuse are ones this method made.
        ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A cell is small, so a quarter of each side is enough.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a 4000x3000 file is decoded at 1000x750, a sixteenth of the pixels.
        options.inSampleSize = 4;
        image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        return image;
    }
}
