/*
 * Lets the user listen to three sample voice introductions, record their own clip by holding the
 * microphone button, replay or delete it, and upload it on save. onCreate wires the views, players
 * and shared wave animations. Touching the mic runs handleStartRecord, which starts a 60-second
 * timer, builds a fresh MediaRecorder and starts it. Lifting the finger or the timer firing runs
 * handleStopRecord, which releases the recorder and prepares the playback player on the same file.
 * handleStopRecord acts only while recorder is non-null, and both it and abortRecord set recorder
 * back to null. Saving uploads the file and returns its path and URL to the caller.
 */
package com.evnonix.page.usercenter.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.SystemService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.newpage.fate.MediaPlayerManager;
import com.evnonix.newpage.fate.inf.IUpdateSoundLength;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.SoundUploader;
import com.evnonix.utils.ToastUtils;
import com.evnonix.view.widget.UserHeadView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 语音介绍录制页面
 *
 */

public class SoundRecorderActivity extends BaseActivity implements View.OnClickListener, IUpdateSoundLength {
    @InjectView(R.id.sound_intro1)
    Button sound_intro1;
    @InjectView(R.id.sound_intro2)
    Button sound_intro2;
    @InjectView(R.id.sound_intro3)
    Button sound_intro3;
    @InjectView(R.id.sound_show)
    Button sound_show;
    @InjectView(R.id.sound_delete)
    ImageView sound_delete;
    @InjectView(R.id.sound_mic)
    ImageView sound_mic;

    @InjectView(R.id.sound_delete_layout)
    RelativeLayout sound_delete_layout;

    @InjectView(R.id.head_image1)
    UserHeadView head_image1;
    @InjectView(R.id.head_image2)
    UserHeadView head_image2;
    @InjectView(R.id.head_image3)
    UserHeadView head_image3;


    @InjectView(R.id.sound_recording)
    ImageView sound_recording;
    /**
     * Non-null from initializeAudio until stop, abort or destroy; handleStopRecord treats a
     * non-null value as a recording to stop.
     */
    MediaRecorder recorder;
    /**
     * Sample players, created only when at least three examples exist; otherwise they stay null.
     */
    MediaPlayer mediaPlayerIntro1, mediaPlayerIntro2, mediaPlayerIntro3;
    /**
     * Player for the user's own recording, index 3 in every MediaPlayerManager call here. It is
     * reset at each new recording and prepared on filePath after each stop.
     */
    MediaPlayer mediaPlayer;
    /**
     * Holds the three sample players and the own player in index order 0 to 3, so stopAllSound and
     * releaseMediaPlayers reach each of them, including null entries when samples are missing.
     */
    List<MediaPlayer> mediaPlayerList = new ArrayList<>();
    /**
     * Recording location chosen at the end of onCreate; the same path is written, played, deleted
     * and uploaded.
     */
    String filePath;
    String soundUrl;
    /**
     * Set on the first press of the mic; saveSound uploads only once this is true.
     */
    private boolean isRecorded = false;
    private Subscription countDownSubscription;
    AnimationDrawable animationDrawable;

    private void bindListener() {
        sound_intro1.setOnClickListener(this);
        sound_intro2.setOnClickListener(this);
        sound_intro3.setOnClickListener(this);
        sound_show.setOnClickListener(this);
        sound_delete.setOnClickListener(this);
        sound_mic.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN starts, and ACTION_UP or ACTION_CANCEL stops; every other
                // action is ignored. Returning true for ACTION_DOWN is what lets
                // this listener receive the later ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handleStartRecord();
                } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    handleStopRecord();
                }
                return true;
            }
        });
    }

    private boolean checkSdCardExist() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 开始倒计时
     */
    private void countDown() {
        // Fires once after 60 seconds on the main thread, vibrates for 100 ms and ends the
        // recording, capping a clip at one minute. handleStopRecord and abortRecord unsubscribe it
        // so an earlier stop is not followed by a second one.
        countDownSubscription = Observable.timer(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        handleStopRecord();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                    }
                });
    }

    /**
     * 删除文件
     */
    private void deleteFile() {
        // Clears the held URL and the length label, then removes the recorded file if present. The
        // empty label is also one of the conditions that make saveSound skip the upload.
        soundUrl = "";
        sound_show.setText("");
        fileExists(true);
    }

    /**
     * 判断文件是否存在
     *
     * @param isExists true则删除文件
     * @return 有文件的情况下为true
     */
    private boolean fileExists(boolean isExists) {
        // With isExists true the file is also deleted, but the return value still reports that it
        // existed beforehand. With false this is a plain existence check, used before playback.
        final File file = new File(filePath);
        boolean result = false;
        if (file.exists()) {
            if (isExists) {
                file.delete();
            }
            result = true;
        }
        return result;
    }

    /**
     * 开始录音
     */
    private void handleStartRecord() {
        // Stops all four players, then resets the label and starts the timer before the recorder
        // exists. The timer must exist even if recording fails, because abortRecord unsubscribes
        // it.
        MediaPlayerManager.getMediaPlayerManager().stopAllSound(mediaPlayerList);
        EventReportFacade.collectEvent(new Event("soundintropage_click_record_sound"));
        if (!isRecorded) {
            isRecorded = true;
        }
        sound_mic.setImageResource(R.drawable.sound_mic2);
        sound_show.setText("");
        countDown();
        initializeAudio();
        startRecord();
        // startRecord nulls the recorder through abortRecord when prepare or start fails.
        // Returning here keeps the recording animation and delete button hidden after a failed
        // attempt.
        if (recorder == null) {
            return;
        }
        // Drops whatever the own player had prepared from the previous clip, since the file is
        // being overwritten; handleStopRecord prepares it again.
        mediaPlayer.reset();
        sound_recording.setVisibility(View.VISIBLE);
        animationDrawable.start();
        sound_delete_layout.setVisibility(View.VISIBLE);

    }

    /**
     * 结束录音
     */
    private void handleStopRecord() {
        // A null recorder means the start failed or recording was already stopped, for example
        // when the timer fired before the finger was lifted, so the later call does nothing.
        if (recorder != null) {
            countDownSubscription.unsubscribe();
            sound_mic.setImageResource(R.drawable.sound_mic1);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // as with a very short tap. It is caught so the recorder is still released and the
                // file still prepared for playback.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            // Prepares the own player on the new file so the sound_show button can play it back.
            MediaPlayerManager.getMediaPlayerManager().prepare(mediaPlayer, filePath);
            sound_recording.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }

    /**
     * 初始化录音
     */
    private void initializeAudio() {
        // Any earlier recorder is released first, so each recording runs on a new instance.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, all before prepare. AMR narrowband matches the .amr file name.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
    }

    /**
     * 保存语音
     */
    private void saveSound() {
        // Closes without uploading when nothing was recorded, the clip was deleted (delete layout
        // not visible), no length label is shown, or the label starts with "0".
        if (!isRecorded || sound_delete_layout.getVisibility() != View.VISIBLE || TextUtils.isEmpty(sound_show.getText().toString()) || sound_show.getText().toString().startsWith("0")) {
            super.killSelf();
            return;
        }
        showLoadingDialog("提交中···", false);
        // requestUploadKey below starts the upload. On success the local path and returned URL go
        // back to the caller with RESULT_OK; on failure a message is shown and the page stays
        // open.
        SoundUploader soundUploader = new SoundUploader(this, filePath);
        soundUploader.setListener(new SoundUploader.SoundUploadListener() {
            @Override
            public void onUploadSoundSuccess(String url) {
                hideLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("filePath", filePath);
                intent.putExtra("soundUrl", url);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onUploadSoundFailed(Throwable cause) {
                hideLoadingDialog();
                showToast(ErrorMessages.getMessage(cause));
            }
        });
        soundUploader.requestUploadKey();
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        try {
            // prepare must succeed before start. Either failure goes to abortRecord, which leaves
            // recorder null for the caller to detect.
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            abortRecord();
        } catch (IOException e) {
            e.printStackTrace();
            abortRecord();
        }
    }

    private void abortRecord() {
        // countDown always runs before startRecord, so the subscription exists here. Cancelling it
        // keeps the timer from calling handleStopRecord for a recording that never started.
        countDownSubscription.unsubscribe();
        recorder.release();
        recorder = null;
        sound_mic.setImageResource(R.drawable.sound_mic1);
        ToastUtils.showCenterToast(this, "录音失败");
    }

    @Override
    public void onClick(View v) {
        // Indices 0 to 3 passed to MediaPlayerManager match those given to createMediaPlayer and
        // the order of the wave animation list built in onCreate.
        switch (v.getId()) {
            case R.id.sound_intro1:
                MediaPlayerManager.getMediaPlayerManager().restartPlaySound(this, mediaPlayerList, mediaPlayerIntro1, 0);
                break;
            case R.id.sound_intro2:
                MediaPlayerManager.getMediaPlayerManager().restartPlaySound(this, mediaPlayerList, mediaPlayerIntro2, 1);
                break;
            case R.id.sound_intro3:
                MediaPlayerManager.getMediaPlayerManager().restartPlaySound(this, mediaPlayerList, mediaPlayerIntro3, 2);
                break;
            case R.id.sound_show:
                // Playback of the own clip requires the file on disk; otherwise the user is asked
                // to record first.
                if (fileExists(false)) {
                    MediaPlayerManager.getMediaPlayerManager().restartPlaySound(this, mediaPlayerList, mediaPlayer, 3);
                } else {
                    ToastUtils.showCenterToast(this, "请先录制声音");
                }
                break;
            case R.id.sound_delete:
                // Stops playback before the file is removed. Hiding the delete layout also makes
                // saveSound close without uploading.
                MediaPlayerManager.getMediaPlayerManager().stopSound(mediaPlayer, 3);
                deleteFile();
                sound_delete_layout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar's save text calls saveSound, which either uploads or simply closes the page.
        setToolbar(ToolbarStyle.RETURN_TITLE_TEXT, "语音介绍", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSound();
            }
        });
        setContentView(R.layout.activity_sound_recorder);
        // Views must be injected before bindListener and the drawable lookups that follow.
        ButterKnife.inject(this);
        bindListener();
        initializeAudio();
        // The recording indicator's image must be an AnimationDrawable, or this cast fails.
        animationDrawable = (AnimationDrawable) sound_recording.getDrawable();
        List<SystemService.VoiceExample> datas;

        datas = AppGlobalManager.getInstance().getSocialContent().example_user_info;

        // Samples are set up only when at least three examples exist. A zero length leaves the
        // label unchanged; otherwise a length of 15 shows as 15''.
        if (!CollectionUtils.isEmpty(datas) && datas.size() >= 3) {
            mediaPlayerIntro1 = MediaPlayerManager.getInstance().createMediaPlayer(this, this, datas.get(0).voice_intro.url, 0);
            mediaPlayerIntro2 = MediaPlayerManager.getInstance().createMediaPlayer(this, this, datas.get(1).voice_intro.url, 1);
            mediaPlayerIntro3 = MediaPlayerManager.getInstance().createMediaPlayer(this, this, datas.get(2).voice_intro.url, 2);
            head_image1.setUserData("", 2, datas.get(0).head_img);
            head_image2.setUserData("", 2, datas.get(1).head_img);
            head_image3.setUserData("", 2, datas.get(2).head_img);
            if (datas.get(0).voice_intro.length != 0)
                sound_intro1.setText(datas.get(0).voice_intro.length + "''");
            if (datas.get(1).voice_intro.length != 0)
                sound_intro2.setText(datas.get(1).voice_intro.length + "''");
            if (datas.get(2).voice_intro.length != 0)
                sound_intro3.setText(datas.get(2).voice_intro.length + "''");
        }
        // The URL passed in by the caller is kept in soundUrl; deleteFile clears it.
        soundUrl = getIntent().getStringExtra("soundUrl");
        // The own player is created with an empty URL; handleStopRecord later prepares it on
        // filePath.
        mediaPlayer = MediaPlayerManager.getInstance().createMediaPlayer(this, this, "", 3);

        // The order of these adds fixes each player's position, 0 to 3, in the shared list.
        mediaPlayerList.add(mediaPlayerIntro1);
        mediaPlayerList.add(mediaPlayerIntro2);
        mediaPlayerList.add(mediaPlayerIntro3);
        mediaPlayerList.add(mediaPlayer);
        List<AnimationDrawable> soundWaveAnimationList = new ArrayList<>();
        // Each button's left compound drawable must be an AnimationDrawable. The list goes to
        // MediaPlayerManager in the same 0 to 3 order as the players.
        AnimationDrawable animationDrawable0 = (AnimationDrawable) sound_intro1.getCompoundDrawables()[0];
        AnimationDrawable animationDrawable1 = (AnimationDrawable) sound_intro2.getCompoundDrawables()[0];
        AnimationDrawable animationDrawable2 = (AnimationDrawable) sound_intro3.getCompoundDrawables()[0];
        AnimationDrawable animationDrawable3 = (AnimationDrawable) sound_show.getCompoundDrawables()[0];
        soundWaveAnimationList.add(animationDrawable0);
        soundWaveAnimationList.add(animationDrawable1);
        soundWaveAnimationList.add(animationDrawable2);
        soundWaveAnimationList.add(animationDrawable3);
        MediaPlayerManager.getInstance().setSoundWaveAnimationList(soundWaveAnimationList);
        // Uses external storage when it is mounted and the app's data directory otherwise. The
        // path is set only here, after the initializeAudio call above.
        if (checkSdCardExist()) {
            filePath = Environment.getExternalStorageDirectory() + "/MyRecordings.amr";
        } else {
            filePath = "/data/data/" + getPackageName() + "/MyRecordings.amr";

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer does not exist if no recording started, hence the null check. Releasing the
        // recorder and players frees the microphone and audio resources when the page closes.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        MediaPlayerManager.getMediaPlayerManager().releaseMediaPlayers(mediaPlayerList);
    }

    @Override
    public void updateSoundLength(int soundTime, MediaPlayer mediaPlayer,String content) {
        // Players are told apart by identity: each sample player updates its own button, and any
        // other non-null player updates sound_show, whose text saveSound checks.
        if(null!=mediaPlayer) {
            if (mediaPlayer == mediaPlayerIntro1)
                sound_intro1.setText(content);
            else if (mediaPlayer == mediaPlayerIntro2)
                sound_intro2.setText(content);
            else if (mediaPlayer == mediaPlayerIntro3)
                sound_intro3.setText(content);
            else
                sound_show.setText(content);
        }
    }

}
