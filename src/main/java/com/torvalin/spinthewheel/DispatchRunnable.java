package com.torvalin.spinthewheel;

import android.view.View;
import android.widget.ImageView;

/**
 * action picks what runs: 0 calls Home.releaseSoundPool, 1 calls handleImageView, and
 * any other value calls handleView. The target must match that type.
 */
public final class DispatchRunnable implements Runnable {
    public final int action;
    public final Object target;

    public DispatchRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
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
