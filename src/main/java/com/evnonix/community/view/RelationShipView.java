/*
 * Shows a follow-style badge for a community user: a label, a count taken from the relation data
 * and an icon, with colours and click behaviour that depend on who is viewing whom. update records
 * the user, classifies them as the current account, female or male, and then picks a style. The
 * styling helpers install the click handler, which either calls a registered
 * OnRelationShipClickedListener, posts a CallFollowEvent on the app bus or opens a one-button
 * dialog. update must run before any click, because the dialog uses the Context it stores.
 */
package com.evnonix.community.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.community.event.CallFollowEvent;
import com.evnonix.app.AppContainer;
import com.evnonix.service.CommunityService;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.utils.StringUtils;

/**
 * 想接人的状态
 */
public class RelationShipView extends LinearLayout {

    /**
     * Self means the shown user is the current account; Male and Female differ only in the pronoun
     * used in the label.
     */
    public enum IdType {
        Self, Male, Female;
    }

    private TextView numTv;
    private TextView shipTv;
    private ImageView shipIcon;
    private LinearLayout shipLinear;
    private Context mContext;
    private String name;
    long id;
    IdType type;

    public RelationShipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RelationShipView(Context context) {
        super(context);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RelationShipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates into this layout and caches the four child views that update and the styling
     * helpers change.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_relation_ship, this);
        numTv = (TextView) findViewById(R.id.view_relation_ship_num);
        shipTv = (TextView) findViewById(R.id.view_relation_ship_tv);
        shipIcon = (ImageView) findViewById(R.id.view_relation_ship_icon);
        shipLinear = (LinearLayout) findViewById(R.id.view_relation_linear);
    }

    /**
     * Visibility is reset to VISIBLE first, so a view hidden for an earlier user reappears. The
     * account id is checked before the name, so the current account still gets Self even if its
     * name contains 女士. Any other name containing 女士 gives Female and 想接她, and every other name
     * gives Male and 想接他.
     */
    public void update(Context context, CommunityService.SnsUser user, CommunityService.Relation relation, int listPosition) {
        mContext = context;
        name = user.name;
        id = user.id;
        if(user.id == AppContainer.getInstance().getAccountManager().getAccount().user.id){
            type = IdType.Self;
        }else if (user.name.contains("女士")){
            type = IdType.Female;
        } else {
            type = IdType.Male;
        }

        setVisibility(VISIBLE);
        switch (type) {
            case Self:
                // For the account itself the whole badge disappears when the count is empty or 0.
                // Otherwise a tap always opens the dialog, without consulting any registered
                // listener.
                if(StringUtils.isEmpty(relation.concern_num) || "0".equals(relation.concern_num)){
                    setVisibility(GONE);
                }else {
                    shipTv.setText("想接我的人");
                    shipIcon.setImageResource(R.drawable.icon_follow);
                    shipTv.setTextColor(getResources().getColor(R.color.d));
                    numTv.setTextColor(getResources().getColor(R.color.c));
                    numTv.setText(relation.concern_num);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showIKnowDialog("当您叫车时，他们会收到您的订单");
                        }
                    });
                }
                break;
            case Male:
                // Drivers get the actionable style. For others, changeToGray clears any click
                // listener set by an earlier update.
                if (UserCenterManager.getInstance().isDriver()) {
                    changeToBlack(id, relation, listPosition);
                } else {
                    changeToGray(relation);
                }
                shipTv.setText("想接他");
                break;
            case Female:
                if (UserCenterManager.getInstance().isDriver()) {
                    changeToBlack(id, relation, listPosition);
                } else {
                    changeToGray(relation);
                }
                shipTv.setText("想接她");
                break;
            default:
                break;
        }
    }

    /**
     * The count is hidden when it is empty or 0. A concern of 0 gives the add icon, colour b and
     * the black background, and a tap calls onCallFollow or, with no listener, posts
     * CallFollowEvent carrying this user id and list position. Any other concern value gives the
     * follow icon, and a tap calls onFollowed or shows a dialog naming the user.
     */
    private void changeToBlack(final long userId, CommunityService.Relation relation, final int position) {
        if(StringUtils.isEmpty(relation.concern_num) || "0".equals(relation.concern_num)) {
            numTv.setVisibility(GONE);
        } else {
            numTv.setText("" + relation.concern_num);
            numTv.setVisibility(VISIBLE);
        }

        if (relation.concern == 0) {
            shipIcon.setImageResource(R.drawable.icon_add);
            shipTv.setTextColor(getResources().getColor(R.color.b));
            numTv.setTextColor(getResources().getColor(R.color.c));
            shipLinear.setBackgroundResource(R.drawable.ship_linear_black);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCallFollow();
                    }else {
                        AppContainer.getInstance().getBus().post(new CallFollowEvent(userId, position));
                    }
                }
            });
        } else {
            shipIcon.setImageResource(R.drawable.icon_follow);
            shipTv.setTextColor(getResources().getColor(R.color.d));
            numTv.setTextColor(getResources().getColor(R.color.c));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFollowed();
                    }else {
                        showIKnowDialog("您会收到" + name + "的所有叫车订单\n" + "可在我想接的人的列表中取消");
                    }
                }
            });
        }
    }

    /**
     * Used when the viewer is not a driver. Everything is drawn in colour e on the gray
     * background, and the click listener is removed so the badge does nothing.
     */
    private void changeToGray(CommunityService.Relation relation) {

        if(StringUtils.isEmpty(relation.concern_num) || "0".equals(relation.concern_num)) {
            numTv.setVisibility(GONE);
        }else {
            numTv.setText(relation.concern_num);
            numTv.setVisibility(VISIBLE);
        }

        shipIcon.setImageResource(R.drawable.icon_add_gray);
        shipTv.setTextColor(getResources().getColor(R.color.e));
        numTv.setTextColor(getResources().getColor(R.color.e));

        shipLinear.setBackgroundResource(R.drawable.ship_linear_gray);
        setOnClickListener(null);
    }

    /**
     * The custom layout is set on the window after show() because AlertDialog installs its own
     * content when first shown, which would replace a layout set earlier. The button text is fixed
     * to 我知道了, and tapping it only dismisses the dialog.
     */
    private void showIKnowDialog(String title) {
        final AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_map_confirm);
        TextView titleView = (TextView) myDialog.getWindow().findViewById(R.id.map_title);
        titleView.setText(title);
        TextView buttonView = ((TextView) myDialog.getWindow().findViewById(R.id.map_btn));
        buttonView.setText("我知道了");
        myDialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * When set, this receives taps in the driver styles in place of the bus event and the dialog;
     * the Self style never consults it.
     */
    private OnRelationShipClickedListener listener;

    public void setOnRelationShipClickedListener(OnRelationShipClickedListener listener) {
        this.listener = listener;
    }

    public interface OnRelationShipClickedListener{
        void onCallFollow();
        void onFollowed();
    }
}
