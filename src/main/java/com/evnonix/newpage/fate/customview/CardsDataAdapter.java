/*
 * Builds swipe-card views for matched users, filling each card with a photo, name, age, sex icon,
 * tags and an optional voice intro. setListValue must run before getView, because it supplies the
 * data list and the screen density used for image sizing. Each getView call appends the card's
 * follow and miss labels, its voice button and its MediaPlayer (or null) to parallel lists.
 * releaseSound, setAlphaAnimation and updateSoundLength later use those lists to reach a card by
 * its position. MediaPlayerManager creates and plays the players and reports the playback length
 * back through updateSoundLength.
 */
package com.evnonix.newpage.fate.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.log.Event;
import com.evnonix.log.EventReportFacade;
import com.evnonix.newpage.fate.MediaPlayerManager;
import com.evnonix.newpage.fate.activity.FateCardStackActivity;
import com.evnonix.newpage.fate.inf.IUpdateSoundLength;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.view.widget.PassengerLabView;

import java.util.ArrayList;
import java.util.List;

public class CardsDataAdapter extends ArrayAdapter<String> implements IUpdateSoundLength {

    ArrayList<UserService.MatchFriends> listValue;
    float density;
    /**
     * These lists are filled in getView call order, so entry i belongs to card position i only
     * when getView runs once per position, in ascending order.
     */
    List<TextView> listTextViewFollow = new ArrayList<TextView>();
    List<TextView> listTextViewMiss = new ArrayList<TextView>();
    List<MediaPlayer> listMediaPlayer = new ArrayList<MediaPlayer>();
    List<Button> listButton = new ArrayList<Button>();
    /**
     * Minimum resize edge in dp, scaled by density; at density 2.0 it becomes 500 px.
     */
    private static final int IMAGE_RESIZE_MIN_SIZE = 250;
    private boolean isFirst = true;

    public CardsDataAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    private int getImageResizeMinSize() {
        return (int) (density * IMAGE_RESIZE_MIN_SIZE);
    }

    public List<MediaPlayer> getListMediaPlayer() {
        return listMediaPlayer;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is used directly, so the caller must pass an already inflated card layout; a
        // null view throws here.
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
        final ImageView sexView = (ImageView) convertView.findViewById(R.id.sex);
        final Button voice = (Button) convertView.findViewById(R.id.voice);
        final TextView nameView = (TextView) convertView.findViewById(R.id.name);
        final PassengerLabView tag = (PassengerLabView) convertView.findViewById(R.id.tag);
        final TextView ageView = (TextView) convertView.findViewById(R.id.age);
        TextView textViewFollow = (TextView) convertView.findViewById(R.id.text_follow);
        TextView textViewMiss = (TextView) convertView.findViewById(R.id.text_miss);

        /** 将两个文字View放进数组里 */
        listTextViewFollow.add(textViewFollow);
        listTextViewMiss.add(textViewMiss);

        /** 将语音按钮放入数组中，方便刷新语音播放的长度 */
        listButton.add(voice);

        UserService.MatchFriends matchFriends = listValue.get(position);
        final int defaultHeadResId = matchFriends.sex == 1 ? R.drawable.card_layout_default_man : R.drawable.card_layout_default_woman;
        if (TextUtils.isEmpty(matchFriends.head_img)) {
            imageView.setImageResource(defaultHeadResId);
        } else {
            // Before layout the view's width and height are 0, so the density-scaled minimum sets
            // the decoded size; at density 3.0 a 0-width view resizes to 750 px.
            Picasso.with(getContext())
                    .load(matchFriends.head_img)
                    .placeholder(defaultHeadResId)
                    .error(defaultHeadResId)
                    .resize(Math.max(imageView.getWidth(), getImageResizeMinSize()), Math.max(imageView.getHeight(), getImageResizeMinSize()))
                    .centerCrop()
                    .into(imageView, new Callback() {
                        @Override public void onSuccess() {
                            // Replaces the loaded bitmap with the output of
                            // ImageUrlUtils.processBitmap; the cast assumes Picasso set a
                            // BitmapDrawable.
                            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                            if (drawable != null) {
                                imageView.setImageBitmap(ImageUrlUtils.processBitmap(drawable.getBitmap()));
                            }
                        }

                        @Override public void onError() {
                        }
                    });
        }
        nameView.setText(matchFriends.name);
        if (matchFriends.age != -1) {
            ageView.setText(matchFriends.age + "岁");
        } else {
            ageView.setText("");
        }
        sexView.setImageResource(matchFriends.sex == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
        tag.update(getContext(), matchFriends.tags);
        tag.requestLayout();
        tag.setVisibility(View.VISIBLE);

        //设置语音点击播放
        if (!TextUtils.isEmpty(matchFriends.voice_intro.url)) {
            // Reached only with a non-empty url; voice_intro itself must be non-null, or the check
            // above throws.
            voice.setVisibility(View.VISIBLE);
            // A length of 0 leaves the button's current text unchanged until updateSoundLength
            // sets it.
            if (matchFriends.voice_intro.length != 0) {
                voice.setText(matchFriends.voice_intro.length + "''");
            }
            // The position is passed to the manager so that updateSoundLength can later use the
            // same index into listButton.
            final MediaPlayer player =
                    MediaPlayerManager.getInstance().createMediaPlayer(getContext(), CardsDataAdapter.this, matchFriends.voice_intro.url, position);
            listMediaPlayer.add(player);
            // Takes the left compound drawable, which must be an AnimationDrawable in the layout
            // or this cast fails.
            AnimationDrawable soundWaveAnimation = (AnimationDrawable) voice.getCompoundDrawables()[0];
            MediaPlayerManager.getInstance().setSoundWaveAnimation(soundWaveAnimation);
            voice.setOnClickListener(v -> {
                EventReportFacade.collectEvent(
                        new Event("meetpage_click_sound_intro").addParam("uid", listValue.get(position).user_id)
                                .addParam("mark", ((FateCardStackActivity) getContext()).getArray2String(listValue.get(position).tags)));
                MediaPlayerManager.getMediaPlayerManager().playSound(getContext(), player, position);
            });
        } else {
            // Adding null keeps listMediaPlayer aligned with card positions when the user has no
            // voice intro.
            listMediaPlayer.add(null);
            MediaPlayerManager.getInstance().setSoundWaveAnimation(null);
            voice.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /** 根据所给控件，释放对应的声音 */
    public void releaseSound(int position) {
        // Out-of-range positions are ignored; an in-range null entry is passed to
        // releaseMediaPlayer unchanged.
        if (position < listMediaPlayer.size()) {
            MediaPlayerManager.getMediaPlayerManager().releaseMediaPlayer(listMediaPlayer.get(position));
        }
    }

    /** 设置关注和错过的透明度 */
    public void setAlphaAnimation(int position, boolean isRight, float alpha) {
        if (position < listTextViewFollow.size() && position < listTextViewMiss.size()) {
            // When isRight is true the miss label's alpha changes; otherwise the follow label's
            // alpha changes.
            if (isRight) {
                listTextViewMiss.get(position).setAlpha(alpha);
            } else {
                listTextViewFollow.get(position).setAlpha(alpha);
            }
        }
    }

    public void setListValue(ArrayList<UserService.MatchFriends> listValue) {
        this.listValue = listValue;
        // getContext() must be a BaseActivity; density comes from its default display.
        final DisplayMetrics metrics = new DisplayMetrics();
        ((BaseActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
    }

    @Override public void updateSoundLength(int count, MediaPlayer mMediaPlayer, String time) {
        // count is the card position given when the player was created; out-of-range positions and
        // null buttons are ignored.
        if (count < listButton.size() && listButton.get(count) != null) {
            listButton.get(count).setText(time);
        }
    }
}
