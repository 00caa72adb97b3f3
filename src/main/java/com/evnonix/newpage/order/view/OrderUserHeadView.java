/*
 * A header widget that shows a user's portrait, name, rating, role, accept count and car info in
 * one of three inflatable layout styles. At XML construction, the style attribute picks a
 * ViewStub; inflating it and calling initViews fills the child-view fields. setViewValue then
 * takes either a NewPerson or an OrderDetailsUserVO and pushes its fields into those children. The
 * data-binding interface calls are passed to a ViewDataBinder, except getViewValue, which returns
 * the current user value object. A tap on the portrait opens one of two activities, chosen by the
 * large-mode flag.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.model.NewPerson;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.newpage.order.activity.OrderUserHeadActivity;
import com.evnonix.newpage.order.model.OrderDetailsUserVO;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.UserHeadView;
import com.evnonix.view.widget.vo.ViewDataBinder;
import com.evnonix.view.widget.vo.ViewVO;
import com.evnonix.view.widget.vo.ViewValueBinder;

public class OrderUserHeadView extends FrameLayout implements ViewVO, ViewValueBinder {

    /**
     * Layout style codes as stored in the XML integer attribute, 1 to 3, each mapped to one
     * ViewStub in setShowType.
     */
    public enum ShowType {
        STYLE1 (1),
        STYLE2 (2),
        STYLE3 (3);

        private int value;

        ShowType(int value) {
            this.value = value ;
        }

        public final int value() {
            return value;
        }

        /**
         * Overloads the enum's name-based valueOf with a lookup by code, so valueOf(2) gives
         * STYLE2; any code outside 1 to 3 throws IllegalArgumentException instead of returning
         * null.
         */
        public static ShowType valueOf(int value) {
            ShowType showType = null;
            switch (value) {
                case 1:
                    showType = STYLE1;
                    break;
                case 2:
                    showType = STYLE2;
                    break;
                case 3:
                    showType = STYLE3;
                    break;
                default:
                    throw new IllegalArgumentException("非法的显示样式类型");
            }
            return showType;
        }
    }

    private UserHeadView mImageViewHead;
    private TextView mTextViewFavor;
    private TextView mTextViewName;
    private TextView mTextViewCar;
    private TextView mTextViewIdentity;
    private TextView mTextViewAcceptCount;

    /**
     * Starts as an empty value object and is replaced on every setViewValue call, so the click
     * handler and getViewValue always read the last value set.
     */
    private OrderDetailsUserVO mUserVO = new OrderDetailsUserVO();
    private ViewDataBinder mDataBinder;
    /**
     * Chooses the portrait click target in onHeadClick; it is read only at click time, so changing
     * it later takes effect on the next tap.
     */
    private boolean mShowLargeMode = false;
    private View mImageViewRedPoint;

    /**
     * No attributes means setShowType is never called here, so no style stub is inflated and every
     * child-view field stays null until a caller calls setShowType; the null checks in the value
     * setters cover that case.
     */
    public OrderUserHeadView(Context context) {
        super(context);
        init(context);
    }

    public OrderUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    public OrderUserHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttrs(context, attrs);
    }

    /**
     * Inflates the shared shell layout, which holds the three style stubs, into this view and
     * creates the binder that the interface methods delegate to.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_user_head, this);
        mDataBinder = new ViewDataBinder(this);
    }

    /**
     * setShowType must run before the size setters below, because they read mImageViewHead, which
     * is only looked up by initViews inside setShowType; a missing style attribute falls back to
     * STYLE1's code 1.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.OrderUserHeadView);

        // indices into the OrderUserHeadView styleable
        setShowType( ShowType.valueOf( ta.getInteger(
                2, ShowType.STYLE1.value())) );

        // A size of 0, the default when the attribute is absent, is ignored by the setter, so the
        // layout's own size is kept.
        int imageViewWidth = ta.getDimensionPixelSize(R.styleable.OrderUserHeadView_imageViewWidth, 0);
        setImageViewWidth(imageViewWidth);

        int imageViewHeight = ta.getDimensionPixelSize(R.styleable.OrderUserHeadView_imageViewHeight, 0);
        setImageViewHeight(imageViewHeight);

        boolean showLargeMode = ta.getBoolean(R.styleable.OrderUserHeadView_showLargeMode, false);
        setShowLargeMode(showLargeMode);

        // Recycling hands the TypedArray back for reuse, so no attribute may be read from ta after
        // this line; the binder then reads its own attributes separately.
        ta.recycle();

        mDataBinder.initAttrs(context, attrs);
    }

    /**
     * Must run after a style stub is inflated, since the ids looked up here exist only in the
     * inflated style layouts; the portrait is the only child given the click listener.
     */
    private void initViews() {
        mImageViewHead = (UserHeadView) findViewById(R.id.cv_head);
        mTextViewName = (TextView) findViewById(R.id.tv_user_name);
        mTextViewFavor = (TextView) findViewById(R.id.tv_user_favor);
        mTextViewCar = (TextView) findViewById(R.id.tv_user_car);
        mTextViewAcceptCount = (TextView) findViewById(R.id.tv_accept_count);
        mTextViewIdentity = (TextView) findViewById(R.id.tv_user_identity);
        mImageViewRedPoint = findViewById(R.id.iv_red_point);

        mImageViewHead.setOnClickListener(mClickListener);
    }

    /**
     * Field initializers run right after super() and before the constructor body, so the listener
     * already exists when initViews attaches it during construction.
     */
    private View.OnClickListener mClickListener = view -> {onHeadClick(view);};

    /**
     * Large mode passes the whole person to OrderUserHeadActivity; otherwise only the person's id
     * goes to UserMainNewPageActivity. Clicks from any other view id are ignored.
     */
    final void onHeadClick(View view) {
        switch(view.getId()) {
            case R.id.cv_head:
                if (mShowLargeMode) {
                    OrderUserHeadActivity.launch(getContext(), mUserVO.person);
                } else {
                    Log.d("Logger","mUserVO.person.id="+mUserVO.person.id);
                    UserMainNewPageActivity.launch(getContext(), mUserVO.person.id);
                }
                break;
            default:
                break;
        }
    }

    private void setImageViewHeadValue() {
        if (mImageViewHead != null) {
            mImageViewHead.setUserData(mUserVO.person.name, mUserVO.person.sex, mUserVO.person.portraitURL);
        }
    }

    private void setTextViewAcceptCountValue() {
        if (mTextViewAcceptCount != null) {
            // Concatenating with an empty string turns the count into text, so the CharSequence
            // overload of setText is used.
            mTextViewAcceptCount.setText("" + mUserVO.person.acceptCounts);
        }
    }

    private void setTextViewCarValue() {
        if (mTextViewCar != null) {
            mTextViewCar.setVisibility(mUserVO.isExistCar() ? VISIBLE : GONE);
            mTextViewCar.setText(mUserVO.ui_car_info);
        }
    }

    private void setTextViewFavorValue() {
        if (mTextViewFavor != null) {
            mTextViewFavor.setText(mUserVO.person.getStarRate());
        }
    }

    private void setTextViewIdentityValue() {
        if (mTextViewIdentity != null) {
            mTextViewIdentity.setText(mUserVO.roleString);
        }
    }

    private void setTextViewNameValue() {
        if (mTextViewName != null) {
            mTextViewName.setText(mUserVO.person.name);
        }
    }

    @Override
    public void bindData() {
        mDataBinder.bindData();
    }

    @Override
    public void collectData() {
        mDataBinder.collectData();
    }

    @Override
    public String getField() {
        return mDataBinder.getField();
    }

    @Override
    public ValueObject getVO() {
        return mDataBinder.getVO();
    }

    @Override
    public Object getValue() {
        return mDataBinder.getValue();
    }

    /**
     * Returns the user value object held by this view, not the binder's value, so getValue and
     * getViewValue can return different objects.
     */
    @Override
    public Object getViewValue() {
        return mUserVO;
    }

    @Override
    public void setField(String field) {
        mDataBinder.setField(field);
    }

    /**
     * Values of 0 or less leave the portrait height unchanged; the portrait must already be looked
     * up, so this relies on setShowType having run.
     */
    public void setImageViewHeight(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = mImageViewHead.getLayoutParams();
            layoutParams.height = height;
            mImageViewHead.setLayoutParams(layoutParams);
        }
    }

    public void setImageViewWidth(int width) {
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = mImageViewHead.getLayoutParams();
            layoutParams.width = width;
            mImageViewHead.setLayoutParams(layoutParams);
        }
    }

    public void setRedPointVisible(boolean visible) {
        if (mImageViewRedPoint != null) {
            mImageViewRedPoint.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setShowLargeMode(boolean showLargeMode) {
        this.mShowLargeMode = showLargeMode;
    }

    /**
     * A null argument matches none of the branches and so also ends in the exception. Each stub
     * can be inflated only once, since inflation replaces the stub in the hierarchy with its
     * layout.
     */
    public void setShowType(ShowType showType) {
        ViewStub viewStub = null;
        if (showType == ShowType.STYLE1) {
            viewStub = (ViewStub) findViewById(R.id.vs_style_one);
        } else if (showType == ShowType.STYLE2) {
            viewStub = (ViewStub) findViewById(R.id.vs_style_two);
        } else if (showType == ShowType.STYLE3) {
            viewStub = (ViewStub) findViewById(R.id.vs_style_three);
        } else {
            throw new IllegalArgumentException("showType 不合法");
        }
        // initViews runs after inflation so the new style's children can be found and the click
        // listener attached.
        viewStub.inflate();
        initViews();
    }

    @Override
    public void setVO(ValueObject valueObject) {
        mDataBinder.setVO(valueObject);
    }

    @Override
    public void setViewValue(Object valueObject) {
        // Resetting first means any argument that is neither type leaves a fresh value object
        // rather than the previous user. A NewPerson is wrapped in it, while an OrderDetailsUserVO
        // replaces it outright, and all six child setters then refresh from the result.
        mUserVO = new OrderDetailsUserVO();
        if (valueObject instanceof NewPerson) {
            mUserVO.person = (NewPerson) valueObject;
        } else if (valueObject instanceof OrderDetailsUserVO) {
            mUserVO = (OrderDetailsUserVO) valueObject;
        }

        setImageViewHeadValue();
        setTextViewNameValue();
        setTextViewFavorValue();
        setTextViewIdentityValue();
        setTextViewAcceptCountValue();
        setTextViewCarValue();
    }
}
