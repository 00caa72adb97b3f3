/*
 * Loads the match list once into a CardsDataAdapter, then shows at most two cards from it at a
 * time. showCards reads mIndex, and bindCard builds and caches each card view in mCardViews.
 * decide sends the verdict, releases that card's sound and advances mIndex, then shows the next
 * pair. The drag listener on the top card ends in the same decide call as the two buttons. The
 * sound players the adapter holds are released when the activity is destroyed.
 */
package com.evnonix.newpage.fate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.api.UserService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.model.Role;
import com.evnonix.newpage.fate.MediaPlayerManager;
import com.evnonix.newpage.fate.customview.CardsDataAdapter;
import com.evnonix.newpage.fate.customview.MoreLayout;
import com.evnonix.newpage.fate.model.FollowEvent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Today's matches as a stack of cards (POST /v3/user/my_match_friends). Dragging the top card
 * right, or the follow button, follows the user; left, or the miss button, passes (POST
 * /v3/relation/deal). When the stack is used up, the "more" view shows the next match.
 */
public class FateCardStackActivity extends BaseActivity {

    private FrameLayout mCardContainer;
    private MoreLayout mMoreLayout;
    private View mLayoutActions;

    private CardsDataAdapter mAdapter;
    /**
     * Starts empty, so a load whose users list is null shows the "more" view at once.
     */
    private ArrayList<UserService.MatchFriends> mFriends = new ArrayList<>();
    /**
     * One cached view per match position, sized when the list loads, so each position is inflated
     * and bound by the adapter at most once.
     */
    private View[] mCardViews = new View[0];
    /**
     * Position of the current top card; it only grows, and reaching mFriends.size() means the
     * stack is used up.
     */
    private int mIndex;

    public static void launch(Activity activity, Role role) {
        Intent intent = new Intent(activity, FateCardStackActivity.class);
        intent.putExtra("role", role.value());
        activity.startActivity(intent);
    }

    /**
     * Each tag followed by one space, e.g. {"a","b"} gives "a b "; null or empty gives "".
     */
    public String getArray2String(String[] tags) {
        StringBuilder builder = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                builder.append(tag).append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE_TEXT, "遇见", "我关注的", v -> LovedActivity.launch(this, true));
        setContentView(R.layout.activity_fate_card_stack);

        mCardContainer = (FrameLayout) findViewById(R.id.fl_fate_cards);
        mMoreLayout = (MoreLayout) findViewById(R.id.view_fate_more);
        mLayoutActions = findViewById(R.id.ll_fate_actions);
        findViewById(R.id.btn_fate_follow).setOnClickListener(v -> decide(true));
        findViewById(R.id.btn_fate_miss).setOnClickListener(v -> decide(false));

        loadMatches();
    }

    @Override
    protected void onDestroy() {
        // mAdapter stays null until the first load succeeds, so there are no players to release
        // before that.
        if (mAdapter != null) {
            MediaPlayerManager.getMediaPlayerManager().releaseMediaPlayers(mAdapter.getListMediaPlayer());
        }
        super.onDestroy();
    }

    private void loadMatches() {
        showLoadingView();
        addSubscription(mRestAdapter.create(UserService.class).getMyMatchFriends()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    showLoadedView();
                    // A null users list keeps the current list instead of clearing it.
                    if (result.users != null) {
                        mFriends = result.users;
                    }
                    // A fresh adapter per load gets the full list through setListValue and each
                    // friend's user id as an item, in list order.
                    mAdapter = new CardsDataAdapter(this, R.layout.view_fate_card);
                    mAdapter.setListValue(mFriends);
                    for (UserService.MatchFriends friend : mFriends) {
                        mAdapter.add(String.valueOf(friend.user_id));
                    }
                    // Resetting the cache and the index starts the new list from its first card.
                    mCardViews = new View[mFriends.size()];
                    mIndex = 0;
                    showCards();
                }, e -> {
                    showErrorView();
                    handleError(e);
                }));
    }

    /**
     * Shows the current card over the next one, or the "more" view once all are done. Cards are
     * bound once each and in order, as the adapter's per-position lists require.
     */
    private void showCards() {
        // Dropping all children first leaves only the two cards of the current position; the
        // decided card leaves the screen here.
        mCardContainer.removeAllViews();
        if (mIndex >= mFriends.size()) {
            mLayoutActions.setVisibility(View.GONE);
            mMoreLayout.setVisibility(View.VISIBLE);
            mMoreLayout.startLoad();
            return;
        }
        View top = bindCard(mIndex);
        // The next card is added first because FrameLayout draws later children on top, so the
        // current card covers it. With 3 matches at mIndex 2, only the top card is added.
        if (mIndex + 1 < mFriends.size()) {
            mCardContainer.addView(bindCard(mIndex + 1));
        }
        mCardContainer.addView(top);
        // A new listener for each shown top card; its mDownX stays 0 until ACTION_DOWN sets it.
        top.setOnTouchListener(new CardDragListener());
    }

    private View bindCard(int position) {
        // Inflates only for an empty slot; the view the adapter returns, not the inflated one, is
        // what gets cached.
        if (mCardViews[position] == null) {
            View card = LayoutInflater.from(this).inflate(R.layout.view_fate_card, mCardContainer, false);
            mCardViews[position] = mAdapter.getView(position, card, mCardContainer);
        }
        return mCardViews[position];
    }

    private void decide(boolean follow) {
        // Ignores button taps after the stack is used up.
        if (mIndex >= mFriends.size()) {
            return;
        }
        final UserService.MatchFriends friend = mFriends.get(mIndex);
        FriendService.DealFriendRequest.Type type = follow ? FriendService.DealFriendRequest.Type.FOLLOW
                : FriendService.DealFriendRequest.Type.MISS;
        // The stack moves on at once without waiting for the reply; a failure goes to handleError
        // and does not bring the card back.
        addSubscription(mRestAdapter.create(FriendService.class)
                .dealFateRelation(buildHttpString(new FriendService.DealFriendRequest(friend.user_id, type)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // FollowEvent is posted only for a follow, and only after the server call
                    // succeeded.
                    if (follow) {
                        mBus.post(new FollowEvent());
                    }
                }, this::handleError));

        mAdapter.releaseSound(mIndex);
        // Clearing the slot keeps the dragged view, which may still be moved and rotated, from
        // being reused for this position.
        mCardViews[mIndex] = null;
        mIndex++;
        showCards();
    }

    /**
     * Moves the card with the finger. While it moves right the miss label fades, while it moves
     * left the follow label fades; let go past a third of the width decides, else it goes back.
     */
    private class CardDragListener implements View.OnTouchListener {
        private float mDownX;

        @Override
        public boolean onTouch(View card, MotionEvent event) {
            // dx is computed before the switch, so on ACTION_DOWN it uses the old mDownX and is
            // discarded.
            float dx = event.getRawX() - mDownX;
            // A third of the width is the decision distance: on a 900 px card, dx = 150 gives
            // progress 0.5, and a dx of 300 or more caps it at 1.
            float progress = Math.min(1f, Math.abs(dx) / (card.getWidth() / 3f));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    card.setTranslationX(dx);
                    // Tilt grows with the drag, e.g. dx = 150 on a 900 px card gives 2.5 degrees.
                    card.setRotation(dx / card.getWidth() * 15);
                    // Label alpha falls from 1 to 0 as progress reaches 1; dx > 0 tells the
                    // adapter which side is moving.
                    mAdapter.setAlphaAnimation(mIndex, dx > 0, 1 - progress);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a real lift past the threshold decides; a cancel always snaps the card
                    // back.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && progress >= 1f) {
                        decide(dx > 0);
                    } else {
                        card.setTranslationX(0);
                        card.setRotation(0);
                        // Both labels are restored, since the card may have crossed its start
                        // point while being dragged.
                        mAdapter.setAlphaAnimation(mIndex, true, 1);
                        mAdapter.setAlphaAnimation(mIndex, false, 1);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
