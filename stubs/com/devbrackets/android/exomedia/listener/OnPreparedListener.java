/*
 * Stand-in for ExoMedia's OnPreparedListener (not served here), as MusicService implements it.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
