/*
 * Adapts a list of image file paths to grid cells: each cell is inflated once and then recycled,
 * made square from the grid's column width, and filled asynchronously by the shared ImageLoader
 * singleton. The adapter keeps the caller's list itself, so changes to it show after
 * notifyDataSetChanged.
 */
package com.jallera.cartoonartpicsphotoeditor.otherlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jallera.cartoon.art.pics.photo.editor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of saved pictures, loaded through Universal Image Loader with Gallery_Main's options.
 */
public class GalleryGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> paths;

    public GalleryGridAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public String getImagePath(int position) {
        return paths.get(position);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes and are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        // Square cell: the height follows the column width
        if (parent instanceof GridView && ((GridView) parent).getColumnWidth() > 0) {
            // A column width of 0, as before the first layout, leaves the inflated height in
            // place.
            imageView.getLayoutParams().height = ((GridView) parent).getColumnWidth();
        }
        // Options come only from a Gallery_Main context; otherwise null is passed and the loader
        // uses its configured defaults.
        DisplayImageOptions options = context instanceof Gallery_Main ? ((Gallery_Main) context).displayOptions : null;
        ImageLoader.getInstance().displayImage("file://" + paths.get(position), imageView, options);
        return convertView;
    }
}
