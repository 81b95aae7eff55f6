/*
 * Feeds a list or grid of theme pictures from an array of drawable names. getCount and getItem
 * read the array directly, and getView looks each name up as a drawable resource in the app's
 * package.
 */
package com.torvalin.spinthewheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The theme list: each row shows the drawable named by its theme, and getItem returns that name.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final String[] images;

    public ImageAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when there is one; the cast assumes each recycled view came
        // from this method.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // getIdentifier returns 0 for a name with no drawable, and resource 0 leaves the view with
        // no image.
        imageView.setImageResource(context.getResources().getIdentifier(images[position], "drawable", context.getPackageName()));
        return imageView;
    }
}
