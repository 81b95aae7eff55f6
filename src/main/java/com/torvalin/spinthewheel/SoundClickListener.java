package com.torvalin.spinthewheel;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

/**
 * Captures a handler, two runnables and the players, then passes them with the clicked view to
 * skipEliminationIntro. The array is held by reference, so element changes are seen at click time.
 */
public final class SoundClickListener implements View.OnClickListener {
    public final Wheelscreen wheelscreen;
    public final Handler handler;
    public final Runnable firstRunnable;
    public final MediaPlayer player;
    public final MediaPlayer[] players;
    public final Runnable secondRunnable;

    public SoundClickListener(Wheelscreen wheelscreen, Handler handler, Runnable runnable, MediaPlayer mediaPlayer, MediaPlayer[] mediaPlayerArr, Runnable runnable2) {
        this.wheelscreen = wheelscreen;
        this.handler = handler;
        this.firstRunnable = runnable;
        this.player = mediaPlayer;
        this.players = mediaPlayerArr;
        this.secondRunnable = runnable2;
    }

    @Override
    public final void onClick(View view) {
        Wheelscreen.skipEliminationIntro(this.wheelscreen, this.handler, this.firstRunnable, this.player, this.players, this.secondRunnable, view);
    }
}
