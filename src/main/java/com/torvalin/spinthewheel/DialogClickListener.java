/*
 * Shared dialog button listeners that route a click, with its dialog and button index, to a
 * Wheelscreen static handler chosen by action.
 */
package com.torvalin.spinthewheel;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Action 0 goes to onYesClick; 1, like any nonzero value, falls through to onNoClick.
     */
    public static final DialogClickListener yesListener = new DialogClickListener(0);
    public static final DialogClickListener noListener = new DialogClickListener(1);
    public final int action;

    public DialogClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                Wheelscreen.onYesClick(dialogInterface, i);
                break;
            default:
                Wheelscreen.onNoClick(dialogInterface, i);
                break;
        }
    }
}
