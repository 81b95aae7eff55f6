package com.torvalin.spinthewheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The duplicate flow: after the first animation ends, it waits 1 s, clears the view, plays
 * "sfx_done.json" once, and then DuplicateCompleteListener finishes.
 */
class DuplicateAnimationListener extends AnimatorListenerAdapter {
    public final Wheelscreen screen;
    public final LottieAnimationView animationView;
    public final TextView textViewTitle;
    public final ImageView imageViewBG;

    public DuplicateAnimationListener(Wheelscreen screen, LottieAnimationView animationView, TextView textViewTitle, ImageView imageViewBG) {
        this.screen = screen;
        this.animationView = animationView;
        this.textViewTitle = textViewTitle;
        this.imageViewBG = imageViewBG;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Listeners are removed first so the done animation played later cannot trigger this
        // listener again.
        animationView.removeAllAnimatorListeners();

        // Reset the view after the delay, then show the "done" state
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetAnimation(
                animationView, textViewTitle, imageViewBG), 1000);
    }

    private void showDoneState(
            LottieAnimationView animationView,
            TextView textViewTitle,
            ImageView imageViewBG
    ) {
        // Set up the "done" animation
        animationView.setAnimation("sfx_done.json");
        animationView.setRepeatCount(0); // Play once
        animationView.setProgress(0f); // Reset progress to the start
        animationView.playAnimation();

        textViewTitle.setText(screen.mContext.getResources().getString(R.string.done));

        // Reset state once the "done" animation completes
        animationView.addAnimatorListener(new DuplicateCompleteListener(this, animationView, imageViewBG, textViewTitle));
    }

    private void resetAnimation(
            LottieAnimationView animationView,
            TextView textViewTitle,
            ImageView imageViewBG
    ) {
        // Stop any ongoing animations
        animationView.cancelAnimation();

        // Clear the LottieAnimationView to prevent caching issues
        animationView.clearAnimation();
        animationView.setImageDrawable(null);

        // Show the "done" animation once the view has been cleared
        animationView.post(() -> showDoneState(animationView, textViewTitle, imageViewBG));
    }
}
