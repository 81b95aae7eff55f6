/*
 * Receives the result of a wheel-generation API request and moves each outcome onto the main
 * thread. Success hides the loading overlay and hands the response body, description and dialog to
 * parseAndPopulateWheel. An error is logged and shown as a short toast.
 */
package com.torvalin.spinthewheel;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

class GenerateWheelCallback implements SecureApiService.ApiCallback {
    public final Wheelscreen screen;
    public final RelativeLayout loadingOverlay;
    public final String wheelDescription;
    public final Dialog dialog;

    public GenerateWheelCallback(
            Wheelscreen screen,
            RelativeLayout loadingOverlay,
            String wheelDescription,
            Dialog dialog
    ) {
        this.screen = screen;
        this.loadingOverlay = loadingOverlay;
        this.wheelDescription = wheelDescription;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String responseBody) {
        // Posted to the main looper because the views changed here must be touched on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            loadingOverlay.setVisibility(View.GONE);
            screen.parseAndPopulateWheel(responseBody, wheelDescription, dialog);
        });
    }

    @Override
    public void onError(String error) {
        Log.e("SecureAPI", "Error: " + error);
        // The error text goes only to the log; the user sees a generic message.
        new Handler(Looper.getMainLooper()).post(() -> showError(loadingOverlay));
    }

    private void showError(RelativeLayout loadingOverlay) {
        // Hide the loading overlay
        loadingOverlay.setVisibility(View.GONE);

        // Show a Toast message to notify the user
        Toast.makeText(screen.mContext, screen.mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }
}
