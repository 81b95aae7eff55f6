package com.torvalin.spinthewheel;

import android.view.View;

/**
 * 0 routes to MultiTypeAdapter.handleCreateNewClick and any other value to
 * Wheelscreen.onResultLabelClick. The target must be the matching type, or the cast throws.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public DispatchClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MultiTypeAdapter.handleCreateNewClick((MultiTypeAdapter) this.target, view);
                break;
            default:
                Wheelscreen.onResultLabelClick((Wheelscreen) this.target, view);
                break;
        }
    }
}
