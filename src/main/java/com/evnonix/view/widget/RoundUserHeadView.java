/*
 * Shows a user's avatar either as a downloaded picture or, when there is no picture URL, as the
 * first character of the name on a gendered background. The public updateWithPerson overloads
 * record the person being shown and then take one of two paths: updateWithImageUrl downloads
 * through Picasso and has handleBitmap reshape the result, and updateWithFamilyName shows a text
 * initial. headShap defaults to circle and is changed with setHeadShap; it picks the backgrounds,
 * the placeholder and the crop style. Download callbacks compare their person with the recorded
 * one by reference, so a download that finishes for an earlier person is not reshaped and shown
 * again.
 */
package com.evnonix.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.norravia.utils.StringUtils;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.model.Person;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringValidator;

public class RoundUserHeadView extends LinearLayout {

    /**
     * Lower bound in pixels for each side of the Picasso resize. Before the first layout, getWidth
     * and getHeight return 0, so the download is decoded at 80x80 instead.
     */
    private static final int IMAGE_RESIZE_MIN_SIZE = 80;

    /**
     * Most recent person passed to updateWithPerson. The load callbacks compare against it by
     * reference, so a new object with equal fields still counts as a different person.
     */
    private CommunityService.SnsUser mCurrentSnsPerson;
    private Person mCurrentPerson;

    private ImageView mImageViewUserHead;
    private TextView mTextViewFamilyName;
    /**
     * Shape used for backgrounds, placeholder and crop. It is read at update time and again when a
     * download completes, so set it before calling updateWithPerson.
     */
    private HeadShap headShap;

    public enum HeadShap {
        SHAP_CIRCLE, SHAP_ROUND
    }

    public RoundUserHeadView(Context context) {
        super(context);
        initView();
    }

    public RoundUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RoundUserHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Corner radius for the rounded shape: a tenth of the smaller measured side, never below 5.
     * The sides are divided as ints, so measured 120x90 gives 12 and 9, and the result is 9; a
     * 40x40 view gives 4, which is raised to 5.
     */
    private float getMinCorner() {
        float w = getMeasuredHeight() / 10;
        float h = getMeasuredWidth() / 10;
        float target = w < h ? w : h;
        target = target > 5 ? target : 5;
        return target;
    }

    /**
     * Replaces the image view's content with a reshaped copy of the loaded bitmap. The rounded
     * shape delegates to ImageUrlUtils.toRoundBitmap with the getMinCorner radius. The circle
     * shape crops a square and masks it with a round rect whose radius is half the side.
     */
    private void handleBitmap(BitmapDrawable drawable) {
        switch (headShap){
            case SHAP_ROUND:
                mImageViewUserHead.setImageBitmap(ImageUrlUtils.toRoundBitmap(drawable.getBitmap(), getMinCorner()));
                break;
            default:
                Bitmap b = drawable.getBitmap();
                int width = b.getWidth();
                int height = b.getHeight();
                final float roundPx;
                final float dst_left, dst_top, dst_right, dst_bottom;
                final float src_left, src_top, src_right, src_bottom;
                // Tall or square images keep the top width-by-width square. For example, 200x300
                // gives src and dst (0,0,200,200) and radius 100, and height is overwritten so the
                // output is square.
                if (width <= height) {
                    roundPx = width / 2;

                    // tall images keep their top square
                    src_left = 0;
                    src_top = 0;
                    src_right = width;
                    src_bottom = width;

                    dst_left = 0;
                    dst_top = 0;
                    dst_right = width;
                    dst_bottom = width;
                    height = width;
                } else {
                    roundPx = height / 2;

                    // Wide images lose equal strips on the left and right. For example, 300x200
                    // gives clip 50, src (50,0,250,200), dst (0,0,200,200) and radius 100.
                    float clip = (width - height) / 2;

                    src_left = clip;
                    src_right = width - clip;
                    src_top = 0;
                    src_bottom = height;

                    dst_left = 0;
                    dst_top = 0;
                    dst_right = height;
                    dst_bottom = height;
                    width = height;
                }

                // A new ARGB_8888 bitmap, so the area outside the mask stays transparent.
                Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                // Mask fill. Only its opaque alpha matters, because SRC_IN below keeps the photo's
                // colour wherever this shape was painted.
                final int color = 0xff424242;
                final Paint paint = new Paint();
                final Rect src = new Rect((int) src_left, (int) src_top, (int) src_right, (int) src_bottom);
                final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
                final RectF rectF = new RectF(dst);

                paint.setAntiAlias(true);

                // Clears the canvas to fully transparent before the mask is drawn.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                // SRC_IN draws the photo only where the round rect is already opaque, which cuts
                // off the corners. The mask must be drawn first, or nothing shows.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(b, src, dst, paint);

                mImageViewUserHead.setImageBitmap(output);
                break;
        }
    }

    /**
     * Picks the round version of the madam background for SHAP_ROUND and the default version for
     * any other shape.
     */
    private void handleMadamBg() {
        switch (headShap) {
            case SHAP_ROUND:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_madam_round);
                break;
            default:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_madam);
                break;
        }
    }

    /**
     * Makes the same shape-based choice as handleMadamBg, for the sir backgrounds.
     */
    private void handleSirBg() {
        switch (headShap) {
            case SHAP_ROUND:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_sir_round);
                break;
            default:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_sir);
        }
    }

    /**
     * Inflates the layout with this view as parent and binds the image and text children. Every
     * constructor runs it, so both children exist before any update call.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_round_user_head, this);
        mImageViewUserHead = (ImageView) findViewById(R.id.iv_user_head);
        mTextViewFamilyName = (TextView) findViewById(R.id.tv_user_family_name);
        headShap = HeadShap.SHAP_CIRCLE;
    }

    /**
     * Shows the first character of the name instead of a picture. sex 1 gets the sir background
     * and any other value gets the madam one. Text size is a third of the text view's measured
     * width, so 90px wide gives 30px; before the first measure the width is 0 and dimension D is
     * used.
     */
    private void updateWithFamilyName(CommunityService.SnsUser person) {
        mImageViewUserHead.setVisibility(View.GONE);
        mTextViewFamilyName.setVisibility(View.VISIBLE);
        if (person.sex == 1) {
            handleSirBg();
        } else {
            handleMadamBg();
        }
        // A null or blank name shows empty text rather than failing on substring. substring(0,1)
        // takes the first UTF-16 char.
        if (!StringValidator.isBlank(person.name) && person.name.length() > 0) {
            mTextViewFamilyName.setText(person.name.substring(0, 1));
        } else {
            mTextViewFamilyName.setText("");
        }
        if (mTextViewFamilyName.getMeasuredWidth() != 0) {
            mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextViewFamilyName.getMeasuredWidth() / 3);
        } else {
            mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.D));
        }
    }

    /**
     * Same as the one-argument version except for the unmeasured fallback size, which is dimension
     * B when isLarge is true and A otherwise.
     */
    private void updateWithFamilyName(CommunityService.SnsUser person, boolean isLarge) {
        mImageViewUserHead.setVisibility(View.GONE);
        mTextViewFamilyName.setVisibility(View.VISIBLE);
        if (person.sex == 1) {
            handleSirBg();
        } else {
            handleMadamBg();
        }
        if (!StringValidator.isBlank(person.name) && person.name.length() > 0) {
            mTextViewFamilyName.setText(person.name.substring(0, 1));
        } else {
            mTextViewFamilyName.setText("");
        }
        if (mTextViewFamilyName.getMeasuredWidth() != 0) {
            mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextViewFamilyName.getMeasuredWidth() / 3);
        } else {
            if (isLarge) {
                mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.B));
            } else {
                mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.A));
            }
        }
    }

    /**
     * Initial display for a Person. The sir background is chosen only when the name contains 先生,
     * and with no measured width the text size is left unchanged.
     */
    private void updateWithFamilyName(Person person) {
        mTextViewFamilyName.setVisibility(View.VISIBLE);
        mImageViewUserHead.setVisibility(View.GONE);

        if (!StringValidator.isBlank(person.name) && person.name.contains("先生")) {
            handleSirBg();
        } else {
            handleMadamBg();
        }

        mTextViewFamilyName.setVisibility(View.VISIBLE);
        if (!StringValidator.isBlank(person.name) && person.name.length() > 0) {
            mTextViewFamilyName.setText(person.name.substring(0, 1));
        } else {
            mTextViewFamilyName.setText("");
        }
        if (mTextViewFamilyName.getMeasuredWidth() != 0) {
            mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextViewFamilyName.getMeasuredWidth() / 3);
        }
    }

    /**
     * Loads the icon into the image view through Picasso. The URL asks for 160x160 unless the
     * image view has been measured, in which case its measured size is requested. The decode size
     * is the view's size, at least 80 per side, and the placeholder is icon for the rounded shape
     * and head_default otherwise.
     */
    private void updateWithImageUrl(final CommunityService.SnsUser person) {
        mImageViewUserHead.setVisibility(View.VISIBLE);
        mTextViewFamilyName.setVisibility(View.GONE);

        int width = mImageViewUserHead.getMeasuredWidth();
        int height = mImageViewUserHead.getMeasuredHeight();
        String url = ImageUrlUtils.getImageUrl(person.icon, 160, 160);
        url = width != 0 ? ImageUrlUtils.getImageUrl(person.icon, width, height) : url;

        Picasso.with(getContext()).load(url).placeholder(headShap == HeadShap.SHAP_ROUND ? R.drawable.icon : R.drawable.head_default)
                .resize(Math.max(getWidth(), IMAGE_RESIZE_MIN_SIZE), Math.max(getHeight(), IMAGE_RESIZE_MIN_SIZE))
                .into(mImageViewUserHead, new Callback() {
                    @Override
                    public void onSuccess() {
                        BitmapDrawable drawable = (BitmapDrawable) mImageViewUserHead.getDrawable();
                        // Reshapes only if this view still shows the same person object. If
                        // updateWithPerson has since been called with another person, the picture
                        // is left as Picasso set it.
                        if (drawable != null && person == mCurrentSnsPerson) {
                            handleBitmap(drawable);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Person counterpart of the SnsUser loader: it reads headimg and checks against
     * mCurrentPerson.
     */
    private void updateWithImageUrl(final Person person) {
        mImageViewUserHead.setVisibility(View.VISIBLE);
        mTextViewFamilyName.setVisibility(View.GONE);

        int width = mImageViewUserHead.getMeasuredWidth();
        int height = mImageViewUserHead.getMeasuredHeight();
        String url = ImageUrlUtils.getImageUrl(person.headimg, 160, 160);
        url = width != 0 ? ImageUrlUtils.getImageUrl(person.headimg, width, height) : url;

        Picasso.with(getContext()).load(url).placeholder(headShap == HeadShap.SHAP_ROUND ? R.drawable.icon : R.drawable.head_default)
                .resize(Math.max(getWidth(), IMAGE_RESIZE_MIN_SIZE), Math.max(getHeight(), IMAGE_RESIZE_MIN_SIZE))
                .into(mImageViewUserHead, new Callback() {
                    @Override
                    public void onSuccess() {
                        BitmapDrawable drawable = (BitmapDrawable) mImageViewUserHead.getDrawable();
                        if (drawable != null && person == mCurrentPerson) {
                            handleBitmap(drawable);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Affects only later updates and downloads; the current display is not redrawn.
     */
    public void setHeadShap(HeadShap headShap) {
        this.headShap = headShap;
    }

    /**
     * Shows a fixed drawable and hides the initial, without changing the recorded person.
     */
    public void setImageResource(int resId) {
        mTextViewFamilyName.setVisibility(View.GONE);
        mImageViewUserHead.setVisibility(View.VISIBLE);
        mImageViewUserHead.setImageResource(resId);
    }

    /**
     * The size is in scaled pixels, as TextView.setTextSize(float) uses. The SnsUser initial paths
     * overwrite it with a pixel size, and the Person path does the same once the text view is
     * measured.
     */
    public void setTextSize(float size) {
        if (mTextViewFamilyName != null) {
            mTextViewFamilyName.setTextSize(size);
        }
    }

    /**
     * Wraps the values in a new SnsUser on every call. A download started by an earlier call
     * therefore never matches the latest person and is not reshaped.
     */
    public void updateWithArguments(String icon, String name, int sex) {
        CommunityService.SnsUser person = new CommunityService.SnsUser();
        person.sex = sex;
        person.name = name;
        person.icon = icon;
        updateWithPerson(person);
    }

    /**
     * Records the person first, so this load's callbacks see it as current. A null or empty icon
     * falls back to the initial; otherwise the icon is downloaded, and requestLayout follows
     * either path.
     */
    public void updateWithPerson(CommunityService.SnsUser person) {
        mCurrentSnsPerson = person;
        if (person.icon == null || StringUtils.isEmpty(person.icon)) {
            updateWithFamilyName(person);
        } else {
            updateWithImageUrl(person);
        }
        requestLayout();
    }

    /**
     * Like the one-argument overload, but passes isLarge to the initial path only; the download
     * path ignores it.
     */
    public void updateWithPerson(CommunityService.SnsUser person, boolean isLarge) {
        mCurrentSnsPerson = person;
        if (person.icon == null || StringUtils.isEmpty(person.icon)) {
            updateWithFamilyName(person, isLarge);
        } else {
            updateWithImageUrl(person);
        }
        requestLayout();
    }

    /**
     * Person counterpart: an empty headimg, as StringUtils.isEmpty judges it, shows the initial.
     */
    public void updateWithPerson(Person person) {
        mCurrentPerson = person;
        if (StringUtils.isEmpty(person.headimg)) {
            updateWithFamilyName(person);
        } else {
            updateWithImageUrl(person);
        }
    }
}
