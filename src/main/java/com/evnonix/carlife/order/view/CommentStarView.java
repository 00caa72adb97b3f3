/*
 * Implements a five-star rating row with a title, where a tap on the n-th star sets the score to
 * n, but only while the view is enabled. setScore is the one path that changes the score. It drops
 * a repeat of the current score or anything below the minimum, then repaints the stars so the
 * first score of them are red and the rest gray. When the view is built from XML, the title,
 * minimum and starting score come from styled attributes, and the score is carried across
 * instance-state save and restore in a SavedState parcel.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.AppStyleables;
import com.evnonix.R;

public class CommentStarView extends LinearLayout {

	/**
	 * Starts at -1 so that the first setScore call, including one with 0, differs from it and
	 * paints the stars.
	 */
	private int mScore = -1;
	/**
	 * Floor for setScore; a lower score is ignored.
	 */
	private int mMinScore = 0;
	private View.OnClickListener mOnClickListener = view -> {
        // A disabled view ignores taps, which turns the row into a read-only display.
        if (isEnabled()) {
            switch (view.getId()) {
                case R.id.iv_star1:
                    setScore(1);
                    break;
                case R.id.iv_star2:
                    setScore(2);
                    break;
                case R.id.iv_star3:
                    setScore(3);
                    break;
                case R.id.iv_star4:
                    setScore(4);
                    break;
                case R.id.iv_star5:
                    setScore(5);
                    break;
                default:
                    break;
            }
        }
    };
	
	@InjectView(R.id.tv_title) TextView mTextViewTitle;
	
	@InjectView(R.id.iv_star1) ImageView mImageViewStar1;
	@InjectView(R.id.iv_star2) ImageView mImageViewStar2;
	@InjectView(R.id.iv_star3) ImageView mImageViewStar3;
	@InjectView(R.id.iv_star4) ImageView mImageViewStar4;
	@InjectView(R.id.iv_star5) ImageView mImageViewStar5;
	
	private ImageView[] mImageViewStarArray;

	public CommentStarView(Context context) {
		super(context);
		initViews();
	}

	public CommentStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		// Attributes are read after initViews because setTitle and setScore write into the
		// injected child views.
		initAttrs(context, attrs);
	}
	
	public CommentStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
		initAttrs(context, attrs);
	}
	
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.CommentStarView);
		
		setTitle(a.getString(R.styleable.CommentStarView_starTitle));
		// The minimum is set before the score so the floor already applies: with minScore 2 and
		// score 1, setScore(1) is dropped and mScore stays -1.
		setMinScore(a.getInt(R.styleable.CommentStarView_minScore, 0));
		setScore(a.getInt(R.styleable.CommentStarView_score, 0));
		a.recycle();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_comment_star, this);
		ButterKnife.inject(this);
		
		// Index i holds star i+1, which setStar relies on when it colors stars by position.
		mImageViewStarArray = new ImageView[] {mImageViewStar1, mImageViewStar2, mImageViewStar3, mImageViewStar4, mImageViewStar5};
		for (int i = 0; i < mImageViewStarArray.length; i++) {
			mImageViewStarArray[i].setOnClickListener(mOnClickListener);
		}
	}
	
	private void setStar() {
		// With mScore 3, indices 0 to 2 get the red icon and indices 3 to 4 the gray one.
		for (int i = 0; i < mScore; i++) {
			mImageViewStarArray[i].setImageResource(R.drawable.icon_star_red);
		}
		for (int i = mScore; i < mImageViewStarArray.length; i++) {
			mImageViewStarArray[i].setImageResource(R.drawable.icon_star_gray);
		}
	}

	public int getMinScore() {
		return mMinScore;
	}

	public int getScore() {
		return mScore;
	}

	public CharSequence getTitle() {
		return mTextViewTitle.getText();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState savedState = (SavedState)state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Goes through setScore, so the saved score is subject to the current minimum.
		setScore(savedState.score);
		return;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable state = super.onSaveInstanceState();
		SavedState savedState = new SavedState(state);
		savedState.score = mScore;
		return savedState;
	}

	public void setMinScore(int minScore) {
		mMinScore = minScore;
	}

	public void setScore(int score) {
		// Returning early on an equal score skips a needless repaint; a score below the minimum
		// leaves both the score and the stars as they were.
		if (mScore == score || score < mMinScore) return;
		
		mScore = score;
		setStar();
	}

	public void setTitle(CharSequence title) {
		mTextViewTitle.setText(title);
	}
	
	private static class SavedState extends View.BaseSavedState {
        public int score;

        /**
         * Reads the superclass state first and then the score, the same order writeToParcel writes
         * them; changing one side alone would misread the parcel.
         */
        public SavedState(Parcel in) {
            super(in);
            score = in.readInt();
        }

		@Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(score);
        }
		
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
 
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        
        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
