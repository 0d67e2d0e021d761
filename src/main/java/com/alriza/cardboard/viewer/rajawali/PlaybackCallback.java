/*
 * Forwards each of the four MediaPlayer events unchanged to one screen object, which the generic
 * constructor requires to implement all four listener interfaces. onError returns the screen's
 * answer, which tells the player whether the error was handled. A subclass can override one event,
 * call super and add to it, as CardboardVideoRenderer does for onPrepared to report the video's
 * duration.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.media.MediaPlayer;

/**
 * Hands what the video's player reports (prepared, buffering, completion, errors) to the player
 * screen (VideoActivity, or the Cardboard screen VideoVrActivity).
 */
class PlaybackCallback implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * All four fields hold the same screen, each typed as one listener interface, so no single
     * screen class has to be named.
     */
    private final MediaPlayer.OnPreparedListener prepared;
    private final MediaPlayer.OnBufferingUpdateListener buffering;
    private final MediaPlayer.OnCompletionListener completion;
    private final MediaPlayer.OnErrorListener error;

    <T extends MediaPlayer.OnPreparedListener & MediaPlayer.OnBufferingUpdateListener
            & MediaPlayer.OnCompletionListener & MediaPlayer.OnErrorListener> PlaybackCallback(T screen) {
        prepared = screen;
        buffering = screen;
        completion = screen;
        error = screen;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared.onPrepared(mediaPlayer);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        buffering.onBufferingUpdate(mediaPlayer, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completion.onCompletion(mediaPlayer);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, and it then goes on to call
        // the completion listener.
        return error.onError(mediaPlayer, what, extra);
    }
}
