/*
 * Callback that passes a sound's duration, its MediaPlayer and its URL.
 */
package com.evnonix.newpage.fate.inf;

import android.media.MediaPlayer;

public interface IUpdateSoundLength {
    public void updateSoundLength(int mDuration, MediaPlayer mMediaPlayer, String url);
}
