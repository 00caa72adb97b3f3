package com.evnonix.newpage.fate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.evnonix.newpage.fate.inf.IUpdateSoundLength;
import com.evnonix.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays voice intros. Each player made here reports its length in seconds ("12''") to its
 * listener once prepared, and shows a sound-wave animation while it plays; one player plays at a
 * time. A player's animation is the one set right after it was created, else the one at its
 * index in the animation list, else the last one set.
 */
public class MediaPlayerManager {

    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    private static class Sound {
        IUpdateSoundLength listener;
        int index;
        boolean prepared;
        AnimationDrawable wave;
    }

    private final Map<MediaPlayer, Sound> mSounds = new HashMap<>();
    private Sound mLastCreated;
    private AnimationDrawable mSoundWave;
    private List<AnimationDrawable> mSoundWaveList;
    private MediaPlayer mPlaying;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        return INSTANCE;
    }

    public static MediaPlayerManager getMediaPlayerManager() {
        return INSTANCE;
    }

    /**
     * The listener gets the length with the player's length in seconds as its first argument.
     */
    public MediaPlayer createMediaPlayer(Context context, IUpdateSoundLength listener, String url) {
        return createMediaPlayer(context, listener, url, -1);
    }

    /**
     * The listener gets the length with index as its first argument. An empty url gives a player
     * that prepare fills later.
     */
    public MediaPlayer createMediaPlayer(Context context, IUpdateSoundLength listener, String url, int index) {
        MediaPlayer player = new MediaPlayer();
        Sound sound = new Sound();
        sound.listener = listener;
        sound.index = index;
        mSounds.put(player, sound);
        mLastCreated = sound;
        player.setOnPreparedListener(this::onPrepared);
        player.setOnCompletionListener(mp -> stopWave(mp));
        if (!TextUtils.isEmpty(url)) {
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                // the intro stays silent
            }
        }
        return player;
    }

    /**
     * Loads a local file, e.g. a new recording, into the player.
     */
    public void prepare(MediaPlayer player, String filePath) {
        Sound sound = mSounds.get(player);
        if (sound != null) {
            sound.prepared = false;
        }
        try {
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
            onPrepared(player);
        } catch (Exception e) {
            // nothing to play
        }
    }

    private void onPrepared(MediaPlayer player) {
        Sound sound = mSounds.get(player);
        if (sound == null) {
            return;
        }
        sound.prepared = true;
        int seconds = Math.round(player.getDuration() / 1000f);
        if (sound.listener != null) {
            sound.listener.updateSoundLength(sound.index >= 0 ? sound.index : seconds, player, seconds + "''");
        }
    }

    public void setSoundWaveAnimation(AnimationDrawable animation) {
        mSoundWave = animation;
        if (mLastCreated != null) {
            mLastCreated.wave = animation;
            mLastCreated = null;
        }
    }

    /**
     * single drops the animation list, so this animation is used from now on.
     */
    public void setSoundWaveAnimation(boolean single, AnimationDrawable animation) {
        mSoundWave = animation;
        if (single) {
            mSoundWaveList = null;
        }
    }

    public void setSoundWaveAnimationList(List<AnimationDrawable> animations) {
        mSoundWaveList = animations;
    }

    public void playSound(Context context, MediaPlayer player) {
        playSound(context, player, -1);
    }

    /**
     * Tapping the playing sound stops it; any other sound playing stops first.
     */
    public void playSound(Context context, MediaPlayer player, int index) {
        if (player == null) {
            return;
        }
        if (player == mPlaying && player.isPlaying()) {
            stopSound(player);
            return;
        }
        start(context, player, index);
    }

    /**
     * Stops the given sounds and plays this one from the start.
     */
    public void restartPlaySound(Context context, List<MediaPlayer> players, MediaPlayer player, int index) {
        stopAllSound(players);
        if (player != null) {
            start(context, player, index);
        }
    }

    private void start(Context context, MediaPlayer player, int index) {
        Sound sound = mSounds.get(player);
        if (sound == null || !sound.prepared) {
            ToastUtils.showCenterToast(context, "语音加载中，请稍候");
            return;
        }
        if (mPlaying != null && mPlaying != player) {
            stopSound(mPlaying);
        }
        if (sound.wave == null) {
            int waveIndex = index >= 0 ? index : sound.index;
            sound.wave = mSoundWaveList != null && waveIndex >= 0 && waveIndex < mSoundWaveList.size()
                    ? mSoundWaveList.get(waveIndex) : mSoundWave;
        }
        player.seekTo(0);
        player.start();
        mPlaying = player;
        if (sound.wave != null) {
            sound.wave.start();
        }
    }

    public void stopSound(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
                player.seekTo(0);
            }
        } catch (IllegalStateException e) {
            // released or never prepared
        }
        stopWave(player);
    }

    public void stopSound(MediaPlayer player, int index) {
        stopSound(player);
    }

    public void stopAllSound(List<MediaPlayer> players) {
        for (MediaPlayer player : players) {
            stopSound(player);
        }
    }

    private void stopWave(MediaPlayer player) {
        if (player == mPlaying) {
            mPlaying = null;
        }
        Sound sound = mSounds.get(player);
        if (sound != null && sound.wave != null) {
            sound.wave.stop();
            sound.wave.selectDrawable(0);
        }
    }

    public void releaseMediaPlayer(MediaPlayer player) {
        if (player == null) {
            return;
        }
        stopSound(player);
        mSounds.remove(player);
        player.release();
    }

    public void releaseMediaPlayers(List<MediaPlayer> players) {
        for (MediaPlayer player : players) {
            releaseMediaPlayer(player);
        }
    }

    /**
     * Releases the player and forgets the animations set for it.
     */
    public void releaseAllResource(MediaPlayer player) {
        releaseMediaPlayer(player);
        mSoundWave = null;
        mSoundWaveList = null;
        mLastCreated = null;
    }
}
