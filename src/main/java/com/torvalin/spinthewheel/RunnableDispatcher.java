/*
 * Wraps a Runnable and, when run, hands it to one of two Wheelscreen static methods picked by
 * action: 0 to forwardRunnable, anything else to relayRunnable.
 */
package com.torvalin.spinthewheel;

public final class RunnableDispatcher implements Runnable {
    public final int action;
    public final Runnable runnable;

    public RunnableDispatcher(Runnable runnable, int action) {
        this.action = action;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Wheelscreen.forwardRunnable(this.runnable);
                break;
            default:
                Wheelscreen.relayRunnable(this.runnable);
                break;
        }
    }
}
