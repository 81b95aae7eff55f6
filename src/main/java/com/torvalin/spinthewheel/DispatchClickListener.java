package com.torvalin.spinthewheel;

import android.view.View;

/**
 * 0 routes to MultiTypeAdapter.handleCreateNewClick and any other value to
 * Wheelscreen.handleViewClick. The target must be the matching type, or the cast throws.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object target;

    public DispatchClickListener(Object obj, int i) {
        this.switching_field = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                MultiTypeAdapter.handleCreateNewClick((MultiTypeAdapter) this.target, view);
                break;
            default:
                Wheelscreen.handleViewClick((Wheelscreen) this.target, view);
                break;
        }
    }
}
