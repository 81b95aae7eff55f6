/*
 * Reacts to the end of a wheel spin animation. It stops the spin sound and clears the spinning
 * flag, then either removes the landed slice in elimination mode or, for a normal spin, records
 * history, plays the success sound and shows the result. Elimination results appear on main-thread
 * delays, 1.5 seconds per round or 3 seconds for the final winner, along with the share button.
 * Every path ends by scheduling a needle animation five seconds later.
 */
package com.torvalin.spinthewheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

class SpinEndListener extends AnimatorListenerAdapter {
    public final Wheelscreen screen;

    public SpinEndListener(Wheelscreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (screen.mpSpin != null) {
            screen.mpSpin.stop();
        }
        screen.isSpinning = false;

        // Elimination needs a selection and at least two slices; otherwise the spin is handled as
        // a normal result.
        if (screen.isEliminationMode && screen.currentSelection != null && screen.texts.size() > 1) {
            screen.eliminationModeJustEnabled=false;
            // The selection is matched by text, so with duplicate labels the first match is
            // removed. A negative index removes nothing and shows nothing.
            int index = screen.texts.indexOf(screen.currentSelection);
            if (index >= 0) {
                // Text and color are pushed as a pair, so eliminatedTexts and eliminatedColors
                // stay aligned.
                screen.eliminatedTexts.push(screen.currentSelection);
                screen.eliminatedColors.push(screen.colors.get(index));
                screen.texts.remove(index);
                screen.colors.remove(index);

                if (!screen.elimination50Logged && screen.initialEliminationCount > 0) {
                    int eliminated = screen.initialEliminationCount - screen.texts.size();
                    // Integer halving: with 7 initial slices, 7/2 is 3, so the event fires once 3
                    // are gone, and the flag keeps it to once.
                    if (eliminated >= screen.initialEliminationCount / 2) {
                        screen.elimination50Logged = true;
                        screen.amplitudeUserPropertyAdd("Elimination_50percent_complete", 1);
                    }
                }

                screen.wheelView.setSectionTexts(screen.texts);
                screen.wheelView.setSectionColors(screen.colors);
                // All three are updated because WheelView draws as many slices as there are texts
                // but sizes each by the section count.
                screen.wheelView.setNumberOfSections(screen.texts.size());

                Log.d("Result", screen.texts.toString());
                long delay = 1500;
                String message;
                // More than one slice left means another round; exactly one left is the winner.
                if (screen.texts.size() > 1) {
                    screen.eliminationModeShare=true;
                    message = screen.mContext.getString(R.string.eliminatedResult) + screen.currentSelection;
                    String slicesLeft = screen.texts.size() + screen.mContext.getString(R.string.slicesleft);
                    screen.showEliminationAnimation(screen.currentSelection, slicesLeft, false);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showResultText(message), delay);
                } else {
                    screen.eliminationModeShare=false;
                    message = screen.mContext.getString(R.string.winner2) + screen.texts.get(0);
                    screen.eliminationWinner = screen.texts.get(0);
                    View rootView = screen.mainView.findViewById(R.id.MAIN_VIEW_home);
                    if (rootView != null) {
                        rootView.setBackgroundResource(R.drawable.gradient_background_green);
                    }
                    // The winner reveal waits 3 seconds instead of 1.5, and the share button below
                    // uses the same delay.
                    delay = 3000;
                    screen.showEliminationAnimation(screen.eliminationWinner,"",true);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showSuccessResult(message), delay);
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> showShare(), delay);
            }
        } else {
            screen.updateHistory();
            screen.animateResult();
            if (!screen.isMuted) {
                if (screen.mpSuccess != null) screen.mpSuccess.release();
                screen.mpSuccess = MediaPlayer.create(screen.mContext, R.raw.success);
                screen.mpSuccess.start();
            }
            View rootView = screen.mainView.findViewById(R.id.MAIN_VIEW_home);
            if (rootView != null) {
                rootView.setBackgroundResource(R.drawable.gradient_background_green);
            }
            screen.showShareButton();
        }
        // Replaces the screen's needle runnable; the check skips the animation if the fragment is
        // detached or its view is gone by then.
        screen.needleRunnable = new Runnable() {
            @Override
            public void run() {
                if (screen.isAdded() && screen.getView() != null && screen.mainView != null) {
                    Log.d("AnimateNeedle", "1");
                    screen.animateNeedle();
                }
            }
        };
        screen.handler.postDelayed(screen.needleRunnable, 5000);
    }

    private void showResultText(String message) {
        screen.resultTextView.setText(message);
    }

    private void showSuccessResult(String message) {
        screen.resultTextView.setText(message);
        if (!screen.isMuted) {
            MediaPlayer mpSuccess = MediaPlayer.create(screen.mContext, R.raw.sfx_success);
            mpSuccess.setOnCompletionListener(MediaPlayer::release);
            mpSuccess.start();
        }
        screen.updateHistory();
        screen.animateResult();
    }

    private void showShare() {
        screen.showShareButton();
    }
}
