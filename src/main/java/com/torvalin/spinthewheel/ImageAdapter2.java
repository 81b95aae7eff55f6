/*
 * Builds ViewPager pages by hand. instantiateItem makes a vertical layout holding the image and
 * the text at the same index, adds it to the pager and returns the page itself as its key, which
 * isViewFromObject matches by identity and destroyItem removes. The page count follows images, so
 * texts needs at least as many entries.
 */
package com.torvalin.spinthewheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The paywall pages: one page per image, with the text of the same index below it.
 */
public class ImageAdapter2 extends PagerAdapter {
    private final Context context;
    private final int[] images;
    private final String[] texts;

    public ImageAdapter2(Context context, int[] images, String[] texts) {
        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(images[position]);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(texts[position]);
        page.addView(imageView);
        page.addView(textView);
        // The page has to be added here, because the pager does not add the returned object to the
        // container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
