/*
 * Packages one of two Wheelscreen actions as a Runnable so it can be posted and run later against
 * the captured screen.
 */
package com.torvalin.spinthewheel;

/**
 * 0 runs releaseSoundPoolOnDestroy and any other value runs showShareButton, both on the given
 * Wheelscreen.
 */
public final class WheelscreenRunnable implements Runnable {
    public final int action;
    public final Wheelscreen wheelscreen;

    public WheelscreenRunnable(Wheelscreen wheelscreen, int action) {
        this.action = action;
        this.wheelscreen = wheelscreen;
    }

    @Override
    public final void run() {
        // Any nonzero action, not only 1, falls through to showShareButton.
        switch (this.action) {
            case 0:
                Wheelscreen.releaseSoundPoolOnDestroy(this.wheelscreen);
                break;
            default:
                Wheelscreen.showShareButton(this.wheelscreen);
                break;
        }
    }
}
