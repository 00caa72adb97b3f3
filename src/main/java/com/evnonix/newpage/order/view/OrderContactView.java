package com.evnonix.newpage.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.AppStyleables;
import com.evnonix.R;
import com.evnonix.model.NewPerson;
import com.evnonix.newpage.im.FriendManager;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.utils.PhoneCallUtils;
import com.evnonix.view.data.ValueObject;
import com.evnonix.view.widget.vo.ViewDataBinder;
import com.evnonix.view.widget.vo.ViewVO;
import com.evnonix.view.widget.vo.ViewValueBinder;

public class OrderContactView extends FrameLayout implements ViewVO, ViewValueBinder {
    private ImageView mImageViewPhone;
    private ImageView mImageViewIM;
    private FrameLayout mLayoutChat;
    private TextView mTextViewMsgIndicator;
    private NewPerson mPerson;

    private ViewDataBinder mDataBinder;

    private View.OnClickListener mClickListener = this::onChildClick;

    private IMManager.UnreadMessageCountListener mUnreadMessageCountListener = new IMManager.UnreadMessageCountListener() {
        @Override
        public void onTotalUnreadCounts(int count) {

        }

        @Override
        public void onUserUnreadCounts(long userId, int count) {
            if (mPerson != null && mPerson.id == userId) {
                updateMessageIndicator(count);
            }
        }
    };

    private void getUnreadMessageCounts(long sendId) {
        IMManager.getInstance().getUserUnreadMessageCounts(sendId, mUnreadMessageCountListener);
    }

    private void init(Context context) {
        mDataBinder = new ViewDataBinder(this);
        LayoutInflater.from(context).inflate(R.layout.view_order_contact, this);
        mImageViewPhone = (ImageView) findViewById(R.id.iv_phone);
        mImageViewIM = (ImageView) findViewById(R.id.iv_im);
        mLayoutChat = (FrameLayout) findViewById(R.id.ll_chat);
        mTextViewMsgIndicator = (TextView) findViewById(R.id.tv_msg_indicator);
        mImageViewPhone.setOnClickListener(mClickListener);
        mImageViewIM.setOnClickListener(mClickListener);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.OrderContactView);
        setIMEnable(typedArray.getBoolean(R.styleable.OrderContactView_imEnable, true));
        setPhoneEnable(typedArray.getBoolean(R.styleable.OrderContactView_phoneEnable, true));
        setIMVisible(typedArray.getBoolean(R.styleable.OrderContactView_imVisible, true));
        setPhoneVisible(typedArray.getBoolean(R.styleable.OrderContactView_phoneVisible, true));
        typedArray.recycle();
        mDataBinder.initAttrs(context, attrs);
    }

    public OrderContactView(Context context) {
        super(context);
        init(context);
    }

    public OrderContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    public OrderContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttrs(context, attrs);
    }

    final void onChildClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone:
                PhoneCallUtils.showCallConfirmDialog(getContext(), mPerson.mobile);
                break;
            case R.id.iv_im:
                ConversationActivity.launch(getContext(), String.valueOf(mPerson.id), mPerson.name);
                break;
            default:
                break;
        }
    }

    private void setMsgIndicatorVisible() {
        boolean visible = mLayoutChat.getVisibility() == VISIBLE && mImageViewIM.getVisibility() == VISIBLE &&
                mImageViewIM.isEnabled() && !TextUtils.isEmpty(mTextViewMsgIndicator.getText());
        mTextViewMsgIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIMEnable(boolean enable) {
        mImageViewIM.setEnabled(enable);
        setMsgIndicatorVisible();
    }

    public void setPhoneEnable(boolean enable) {
        mImageViewPhone.setEnabled(enable);
    }

    public void setIMVisible(boolean visible) {
        mLayoutChat.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPhoneVisible(boolean visible) {
        mImageViewPhone.setVisibility(visible ? VISIBLE : GONE);
    }

    private void updateMessageIndicator(int count) {
        mTextViewMsgIndicator.setText(count > 0 ? String.valueOf(count) : "");
        setMsgIndicatorVisible();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IMManager.getInstance().addUnreadMessageCountListener(mUnreadMessageCountListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        IMManager.getInstance().removeUnreadMessageCountListener(mUnreadMessageCountListener);
        super.onDetachedFromWindow();
    }

    public void onResume() {
        if (mPerson != null) {
            getUnreadMessageCounts(mPerson.id);
        }
    }

    @Override
    public void setViewValue(Object value) {
        mPerson = (NewPerson) value;
        if (mPerson != null && FriendManager.getInstance().isFriend(mPerson.id)) {
            setIMEnable(true);
            setPhoneEnable(true);
            setIMVisible(true);
            setPhoneVisible(true);
        }
        if (mPerson != null) {
            getUnreadMessageCounts(mPerson.id);
        }
    }

    @Override
    public Object getViewValue() {
        return mPerson;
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

    @Override
    public void setField(String field) {
        mDataBinder.setField(field);
    }

    @Override
    public void setVO(ValueObject valueObject) {
        mDataBinder.setVO(valueObject);
    }
}
