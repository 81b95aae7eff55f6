package com.hiddenbrains.lib.uicontrols;

import android.view.View;

/**
 * Stand-in for the app builder's CITControl (served by no registry): wraps one view of a screen.
 */
public class CITControl {
    private final View view;

    public CITControl(View view) {
        this.view = view;
    }

    public Object getControlAsObject() {
        return view;
    }
}
