/*
 * Each startPlay releases the previous player, so at most one MediaPlayer exists at a time.
 * mPaused records a pause made by pausePlay and is cleared by resume or stop.
 */
package com.pelbelia.common.utils;

import android.media.MediaPlayer;

/**
 * Plays one sound file at a time through MediaPlayer.
 */
public class VoiceMediaPlayerUtil {

    private MediaPlayer mPlayer;
    private boolean mPaused;

    public void startPlay(String path) {
        stopPlay();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            // Finishing releases the player, so isPaused and resumePlay then find nothing to
            // resume.
            mPlayer.setOnCompletionListener(mp -> stopPlay());
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            L.e("play failed: " + path + " " + e);
            // Releases the half-built player, so a bad path leaves no player behind.
            stopPlay();
        }
    }

    public void pausePlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void resumePlay() {
        if (mPlayer != null && mPaused) {
            mPlayer.start();
            mPaused = false;
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPaused = false;
    }

    public void destroy() {
        stopPlay();
    }
}
