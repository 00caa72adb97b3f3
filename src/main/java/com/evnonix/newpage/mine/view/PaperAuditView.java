/*
 * Displays one document photo slot (Licence, Book or Car) with a name, an audit state, and take
 * and choose buttons that report back to a listener. Each constructor inflates view_paper_audit
 * into this layout and binds the child fields. Callers set the listener, then call update with the
 * paper kind and state. update records the kind and locks or unlocks the buttons, and the click
 * handlers pass that recorded kind on. Images load through Picasso into the rounded image view,
 * resized to 236 by 172.
 */
package com.evnonix.newpage.mine.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.view.widget.vo.TTRoundRectMaskImageView;

public class PaperAuditView extends LinearLayout {

    public interface IPaperAuditListener {
        public void onTakeClicked(PaperFrom from);

        public void onChooseClicked(PaperFrom from);
    }

    /**
     * getFrom returns the code given at declaration: 0 for Licence, 1 for Book and 2 for Car.
     */
    public static enum PaperFrom {
        Licence(0), Book(1), Car(2);

        private int from;

        private PaperFrom(int from) {
            this.from = from;
        }

        public final int getFrom() {
            return from;
        }
    }

    @InjectView(R.id.iv_paper) TTRoundRectMaskImageView mImageViewPaper;
    @InjectView(R.id.tv_name) TextView mTextViewName;
    @InjectView(R.id.iv_state) ImageView mImageViewState;
    @InjectView(R.id.tv_state) TextView mTextViewState;
    @InjectView(R.id.tv_take) TextView mTextViewTake;
    @InjectView(R.id.tv_choose) TextView mTextViewChoose;

    private PaperFrom from;

    public PaperAuditView(Context context) {
        super(context);
        initViews();
    }

    public PaperAuditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PaperAuditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private IPaperAuditListener listener;

    private void initViews() {
        // Passing this as the parent attaches the inflated children to this view, so root is this
        // view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_paper_audit, this);
        ButterKnife.inject(this, root);
    }

    private void showTakePhoto(boolean small) {
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift when
        // the paper is locked.
        mTextViewTake.setVisibility(small ? View.VISIBLE : View.INVISIBLE);
        mTextViewChoose.setVisibility(small ? View.VISIBLE : View.INVISIBLE);
    }

    public void changePaperEnable(boolean enabled) {
        mTextViewChoose.setEnabled(enabled);
        mTextViewTake.setEnabled(enabled);
        if (enabled) {
            // The lambdas read listener and from only when tapped, so setPaperListener must have
            // been called before an enabled button is tapped.
            mTextViewTake.setOnClickListener(v -> listener.onTakeClicked(from));
            mTextViewChoose.setOnClickListener(v -> listener.onChooseClicked(from));
        } else {
            // No-op listeners replace the forwarding ones, so taps on a locked paper do nothing.
            mTextViewTake.setOnClickListener(v -> {});
            mTextViewChoose.setOnClickListener(v -> {});
        }
        showTakePhoto(enabled);
    }

    public TTRoundRectMaskImageView getImageViewPaper() {
        return mImageViewPaper;
    }

    public void setImageUri(Uri uri) {
        // A null uri leaves whatever image is already shown.
        if (uri != null) {
            Picasso.with(getContext()).load(uri).resize(236, 172).centerInside()
                    .placeholder(R.drawable.paper_default_bg).error(R.drawable.paper_default_bg).into(mImageViewPaper);
        }
    }

    public void setImageUrl(String url) {
        String s = "URL:" + url;
        try {
            // Logging exceptions are swallowed, so they cannot stop the image load below.
            Crashlytics.log(s);
        } catch (Exception e) {

        }
        // A null or empty url skips loading, although the raw value was still logged, for example
        // as URL:null.
        if (!TextUtils.isEmpty(url)) {
            // The URL is rewritten to request the same 236 by 172 size that Picasso then fits
            // centred inside without cropping.
            url = ImageUrlUtils.resizeUrl(url, 236, 172);
            s = "URL:" + url;
            try {
                Crashlytics.log(s);
            } catch (Exception e) {

            }
            Picasso.with(getContext()).load(url).resize(236, 172).centerInside()
                    .placeholder(R.drawable.paper_default_bg).error(R.drawable.paper_default_bg).into(mImageViewPaper);
        }
    }

    public void setPaperListener(IPaperAuditListener listener) {
        this.listener = listener;
    }

    public void update(PaperFrom paperFrom, int state) {
        // from is stored before the buttons are unlocked, so taps report this kind.
        this.from = paperFrom;
        switch (paperFrom) {
        case Licence:
            mTextViewName.setText("驾驶证");
            break;
        case Book:
            mTextViewName.setText("行驶证");
            break;
        case Car:
            mTextViewName.setText("爱车正面照");
            break;
        }
        // States 1 and 2 lock the buttons and show the yes icon; 3 shows the no icon and unlocks
        // them; 0 clears the label, hides the icon and unlocks them. Any other value leaves the
        // state views as they were.
        switch (state) {
        case 0:
            mTextViewState.setText("");
            mImageViewState.setVisibility(View.GONE);
            changePaperEnable(true);
            break;
        case 1:
            mTextViewState.setText("审核中");
            mImageViewState.setVisibility(View.VISIBLE);
            mImageViewState.setImageResource(R.drawable.icon_paper_yes);
            changePaperEnable(false);
            break;
        case 2:
            mTextViewState.setText("审核通过");
            mImageViewState.setVisibility(View.VISIBLE);
            mImageViewState.setImageResource(R.drawable.icon_paper_yes);
            changePaperEnable(false);
            break;
        case 3:
            mTextViewState.setText("审核未通过");
            mImageViewState.setVisibility(View.VISIBLE);
            mImageViewState.setImageResource(R.drawable.icon_paper_no);
            changePaperEnable(true);
            break;
        }
    }
}
