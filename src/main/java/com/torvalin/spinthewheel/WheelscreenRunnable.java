package com.torvalin.spinthewheel;

/**
 * 0 runs runDelayedAction and any other value runs runPendingAction, both on the given
 * Wheelscreen.
 */
public final class WheelscreenRunnable implements Runnable {
    public final int switching_field;
    public final Wheelscreen wheelscreen;

    public WheelscreenRunnable(Wheelscreen wheelscreen, int i) {
        this.switching_field = i;
        this.wheelscreen = wheelscreen;
    }

    @Override
    public final void run() {
        switch (this.switching_field) {
            case 0:
                Wheelscreen.runDelayedAction(this.wheelscreen);
                break;
            default:
                Wheelscreen.runPendingAction(this.wheelscreen);
                break;
        }
    }
}
