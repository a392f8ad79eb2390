/*
 * Stand-in for ExoMedia's OnErrorListener (not served here), as MusicService implements it.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError();
}
