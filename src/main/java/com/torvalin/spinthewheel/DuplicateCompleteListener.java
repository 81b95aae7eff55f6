/*
 * Finishes a wheel duplication once the done animation ends: it hides the overlay views, flags the
 * screen as duplicating, opens the settings form and appends a copy suffix to its title, then logs
 * an analytics event.
 */
package com.torvalin.spinthewheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;

class DuplicateCompleteListener extends AnimatorListenerAdapter {
    public final DuplicateAnimationListener owner; public final LottieAnimationView animationView; public final ImageView imageViewBG; public final TextView textViewTitle;

    public DuplicateCompleteListener(DuplicateAnimationListener owner, LottieAnimationView animationView, ImageView imageViewBG, TextView textViewTitle) {
        this.owner = owner;
        this.animationView = animationView;
        this.imageViewBG = imageViewBG;
        this.textViewTitle = textViewTitle;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears every listener on the view, this one included, so a later replay of the same view
        // does not run the duplication again.
        animationView.removeAllAnimatorListeners();

        // Hide the done overlay
        animationView.setVisibility(View.GONE);

        imageViewBG.setVisibility(View.GONE);
        textViewTitle.setVisibility(View.GONE);

        // Set before inflateSettings is called, so that call already sees the flag.
        owner.screen.duplicate = true;
        owner.screen.inflateSettings("");

        // The title is suffixed only if the settings view exists; e.g. a title "Dinner" gets a
        // space and the copy string appended.
        if (owner.screen.inflatedViewSettings != null) {
            EditText editTextTitle = owner.screen.inflatedViewSettings.findViewById(R.id.EditText_Title);
            editTextTitle.setText(editTextTitle.getText() + " " + owner.screen.mContext.getResources().getString(R.string.copy));
        }
        Amplitude.getInstance().logEvent("Wheel - Duplicate");
    }
}
