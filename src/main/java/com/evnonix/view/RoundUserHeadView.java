/*
 * Shows a user's avatar in one of two ways: it loads a remote head image with Picasso and then
 * crops it to a circle or to rounded corners, or, when there is no image URL, it shows the first
 * character of the name on a male or female background. Two input models are accepted, Person and
 * CommunityService.SnsUser, and each path sets the view last bound to it so that a late image load
 * can be matched against it. The headShap setting chooses the placeholder, the crop and the
 * background, so setHeadShap must be called before updateWithPerson to take effect.
 */
package com.evnonix.view;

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
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.model.Person;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.ImageUrlUtils;

public class RoundUserHeadView extends LinearLayout {

    /**
     * Smallest width and height, in pixels, asked of Picasso's resize; before layout getWidth() is
     * 0, so the request becomes 80x80.
     */
    private static final int IMAGE_RESIZE_MIN_SIZE = 80;
    /**
     * Last Person and SnsUser bound; the load callbacks compare against these by reference to drop
     * results for a person no longer shown.
     */
    private Person mCurrentPerson;
    private CommunityService.SnsUser mCurrentSnsPerson;
    private ImageView mImageViewUserHead;
    private TextView mTextViewFamilyName;
    /**
     * SHAP_CIRCLE crops the image to a disc cut from a square; SHAP_ROUND keeps the whole image
     * and rounds its corners.
     */
    public enum HeadShap {
        SHAP_CIRCLE,
        SHAP_ROUND
    }
    private HeadShap headShap;

    public RoundUserHeadView(Context context) {
        super(context);
        initView();
    }

    public RoundUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public RoundUserHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Corner radius is a tenth of the smaller measured side, with a floor of 5. The division is on
     * ints before the value becomes float: a 120x95 view gives 12 and 9, so 9. An unmeasured view
     * gives 0, which becomes 5.
     */
    private float getMinCorner() {
        float c = getMeasuredHeight()/10;
        if(getMeasuredWidth()/10 < c) {
            c = getMeasuredWidth()/10;
        }
        if(c <= 5) {
            c = 5;
        }
        return c;
    }

    /**
     * 处理头像
     */
    private void handleBitmap(BitmapDrawable drawable) {
        // Rounded mode hands the loaded bitmap and the corner radius from getMinCorner to
        // ImageUrlUtils and shows its result.
        if(headShap == HeadShap.SHAP_ROUND){
            mImageViewUserHead.setImageBitmap(ImageUrlUtils.getRoundCornerBitmap(drawable.getBitmap(), getMinCorner()));
        }
        else {
            ImageView view = mImageViewUserHead;
            // 改变图片形状为圆形
            Bitmap sourceBitmap = drawable.getBitmap();
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            int iw = w;
            int ih = h;
            int radius = 0;
            float sl = 0;
            float st = 0;
            float sr = 0;
            float sb = 0;
            // The crop is a square whose side is the shorter edge. A tall image keeps its top
            // square, since st stays 0; a wide one keeps the centred square. Example: 200x100
            // gives radius 50, sl 50, sr 150, sb 100 and a 100x100 output.
            if(w <= h) {
                radius = w/2;
                sr = w;
                sb = w;
                ih = w;
            }
            else {
                radius = h/2;
                sl = (w - h)/2;
                sr = w - sl;
                sb = h;
                iw = h;
            }
            Bitmap output = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect src = new Rect((int) sl, (int) st, (int) sr, (int) sb);
            final Rect dest = new Rect(0, 0, iw, ih);
            final RectF dstf = new RectF(dest);

            paint.setAntiAlias(true);

            // The canvas is cleared to transparent, then an opaque rounded rect with radius half
            // the side, which is a full circle, is drawn as the mask; only its alpha matters, not
            // its grey colour.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            canvas.drawRoundRect(dstf, radius, radius, paint);

            // SRC_IN keeps source pixels only where the mask is opaque, so the bitmap is clipped
            // to the circle and the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(sourceBitmap, src, dest, paint);
            // Replaces the drawable Picasso just set with the cropped copy.
            view.setImageBitmap(output);
        }
    }
    /**
     * 处理女士背景
     */
    private void handleMadamBg() {
        // Rounded mode uses the rounded background; circle and any other value use the circular
        // one.
        switch (headShap){
            case SHAP_ROUND:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_madam_round);
                break;
            case SHAP_CIRCLE:
            default:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_madam);
        }
    }
    /**
     * 处理先生背景
     */
    private void handleSirBg() {
        switch (headShap){
            case SHAP_ROUND:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_sir_round);
                break;
            case SHAP_CIRCLE:
            default:
                mTextViewFamilyName.setBackgroundResource(R.drawable.head_bg_sir);
        }
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_round_user_head, this);
        mImageViewUserHead = (ImageView) findViewById(R.id.iv_user_head);
        mTextViewFamilyName = (TextView) findViewById(R.id.tv_user_family_name);
        // Circle is the default until setHeadShap is called.
        headShap = HeadShap.SHAP_CIRCLE;
    }

    /**
     * Text fallback for Person: a name containing "先生" picks the male background, and any other
     * name, empty included, the female one. The text size is a third of the label's measured
     * width, so 90 px gives 30 px; before measure the size is left as it was.
     */
    private void updateWithFamilyName(Person person) {
        mTextViewFamilyName.setVisibility(View.VISIBLE);
        mImageViewUserHead.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(person.name) && person.name.contains("先生")) {
            handleSirBg();
        } else {
            handleMadamBg();
        }
        mTextViewFamilyName.setVisibility(View.VISIBLE);
        // The length check keeps substring(0, 1) valid; an empty name shows no text.
        if (!StringUtils.isEmpty(person.name) && person.name.length() > 0) {
            mTextViewFamilyName.setText(person.name.substring(0, 1));
        } else {
            mTextViewFamilyName.setText("");
        }
        if (mTextViewFamilyName.getMeasuredWidth() != 0) {
            mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextViewFamilyName.getMeasuredWidth() / 3);
        }
    }

    /**
     * Text fallback for SnsUser: sex 1 picks the male background and any other value the female
     * one. Unlike the Person version, an unmeasured label gets the size from the D dimension
     * resource.
     */
    private void updateWithFamilyName(CommunityService.SnsUser person) {
        mImageViewUserHead.setVisibility(View.GONE);
        mTextViewFamilyName.setVisibility(View.VISIBLE);
        if (person.sex == 1) {
            handleSirBg();
        } else {
            handleMadamBg();
        }

        if (!StringUtils.isEmpty(person.name) && person.name.length() > 0) {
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
     * Same as the two-argument version, except that when the label is unmeasured isGril picks
     * dimension B or A; the background still follows sex, not isGril.
     */
    private void updateWithFamilyName(CommunityService.SnsUser person, boolean isGril) {
        mImageViewUserHead.setVisibility(View.GONE);
        mTextViewFamilyName.setVisibility(View.VISIBLE);
        if (person.sex == 1) {
            handleSirBg();
        } else {
            handleMadamBg();
        }

        if (!StringUtils.isEmpty(person.name) && person.name.length() > 0) {
            mTextViewFamilyName.setText(person.name.substring(0, 1));
        } else {
            mTextViewFamilyName.setText("");
        }
        if (mTextViewFamilyName.getMeasuredWidth() != 0) {
            mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextViewFamilyName.getMeasuredWidth() / 3);
        } else {
            if (isGril) {
                mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.B));
            } else {
                mTextViewFamilyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.A));
            }
        }
    }

    /**
     * Image path: asks the server for an image sized to the image view, or 160x160 before it is
     * measured; once width is nonzero the measured height is passed as it stands. Picasso then
     * resizes to this view's own size, with 80 as the floor on each side.
     */
    private void updateWithImageUrl(Person person) {
        mImageViewUserHead.setVisibility(View.VISIBLE);
        mTextViewFamilyName.setVisibility(View.GONE);
        int width = mImageViewUserHead.getMeasuredWidth();
        int height = mImageViewUserHead.getMeasuredHeight();
        String url = ImageUrlUtils.getSizedImageUrl(person.headimg, 160, 160);
        if (width != 0) {
            url = ImageUrlUtils.getSizedImageUrl(person.headimg, width, height);
        }
        Picasso.with(getContext()).
                load(url).
                placeholder(headShap == HeadShap.SHAP_ROUND ? R.drawable.icon : R.drawable.head_default).
                resize(Math.max(getWidth(), IMAGE_RESIZE_MIN_SIZE), Math.max(getHeight(), IMAGE_RESIZE_MIN_SIZE)).
                into(mImageViewUserHead, new Callback() {

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        BitmapDrawable drawable = (BitmapDrawable) mImageViewUserHead.getDrawable();
                        // Picasso has already shown the image; the crop is skipped when the view
                        // has since been rebound to another person, so a slow load does not
                        // reshape over a newer one.
                        if (drawable != null && person == mCurrentPerson) {
                            /**
                             * 加载成功后处理头像
                             */
                            handleBitmap(drawable);
                        }
                    }
                });
    }

    private void updateWithImageUrl(CommunityService.SnsUser person) {
        mImageViewUserHead.setVisibility(View.VISIBLE);
        mTextViewFamilyName.setVisibility(View.GONE);
        int width = mImageViewUserHead.getMeasuredWidth();
        int height = mImageViewUserHead.getMeasuredHeight();
        String url = ImageUrlUtils.getSizedImageUrl(person.icon, 160, 160);
        if (width != 0) {
            url = ImageUrlUtils.getSizedImageUrl(person.icon, width, height);
        }
        Picasso.with(getContext()).
                load(url).
                placeholder(headShap == HeadShap.SHAP_ROUND ? R.drawable.icon : R.drawable.head_default).
                resize(Math.max(getWidth(), IMAGE_RESIZE_MIN_SIZE), Math.max(getHeight(), IMAGE_RESIZE_MIN_SIZE)).
                into(mImageViewUserHead, new Callback() {

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        BitmapDrawable drawable = (BitmapDrawable) mImageViewUserHead.getDrawable();
                        // Same check against the SnsUser bound most recently.
                        if (drawable != null && person == mCurrentSnsPerson) {
                            /**
                             * 加载成功后处理头像
                             */
                            handleBitmap(drawable);
                        }
                    }
                });
    }

    /**
     * Only stored; content already shown is not redrawn, so the shape applies from the next update
     * on.
     */
    public void setHeadShap(HeadShap shap){
        headShap = shap;
    }

    /**
     * Shows a local drawable as it is, without the circle or rounded crop.
     */
    public void setImageResource(int resid) {
        mTextViewFamilyName.setVisibility(View.GONE);
        mImageViewUserHead.setVisibility(View.VISIBLE);
        mImageViewUserHead.setImageResource(resid);
    }

    /**
     * TextView.setTextSize(float) reads the value as sp; a later update replaces it with a pixel
     * size once the label has been measured.
     */
    public void setTextSize(float textSize) {
        if (mTextViewFamilyName != null) {
            mTextViewFamilyName.setTextSize(textSize);
        }
    }

    /**
     * Wraps the arguments in a new SnsUser so they follow the SnsUser path; sex 1 picks the male
     * background.
     */
    public void updateWithArguments(String url, String name, int sex) {
        CommunityService.SnsUser u = new CommunityService.SnsUser();
        u.sex = sex;
        u.name = name;
        u.icon = url;
        updateWithPerson(u);
    }

    /**
     * The current person is set before loading so that the load callback can match against it.
     */
    public void updateWithPerson(Person person) {
        mCurrentPerson = person;
        if (StringUtils.isEmpty(person.headimg)) {
            updateWithFamilyName(person);
        } else {
            updateWithImageUrl(person);
        }
    }

    public void updateWithPerson(CommunityService.SnsUser person) {
        mCurrentSnsPerson = person;
        // A null or empty icon falls back to the text avatar.
        if (person.icon == null || StringUtils.isEmpty(person.icon)) {
            updateWithFamilyName(person);
        } else {
            updateWithImageUrl(person);
        }
        // Switching which child is visible can change the size, so a new layout pass is asked for.
        requestLayout();
    }

    public void updateWithPerson(CommunityService.SnsUser person, boolean isGril) {
        mCurrentSnsPerson = person;
        if (person.icon == null || StringUtils.isEmpty(person.icon)) {
            updateWithFamilyName(person, isGril);
        } else {
            updateWithImageUrl(person);
        }
        requestLayout();
    }
}
