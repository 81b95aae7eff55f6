package com.torvalin.spinthewheel;

import android.view.View;
import android.widget.ImageView;

/**
 * switching_field picks the action: 0 calls Home.releaseSoundPool, 1 calls handleImageView, and
 * any other value calls handleView. The target must match that type.
 */
public final class DispatchRunnable implements Runnable {
    public final int switching_field;
    public final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.switching_field = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.switching_field) {
            case 0:
                Home.releaseSoundPool((Home) this.target);
                break;
            case 1:
                Wheelscreen.handleImageView((ImageView) this.target);
                break;
            default:
                Wheelscreen.handleView((View) this.target);
                break;
        }
    }
}
