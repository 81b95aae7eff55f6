package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the app builder's HBButton (served by no registry): a plain Button.
 */
public class HBButton extends Button {
    public HBButton(Context context) {
        super(context);
    }

    public HBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
