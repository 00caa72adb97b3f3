/*
 * Shows one step of an order's progress as a row with a title, a status icon and a body view that
 * depends on the step. Each constructor inflates the shared layout, binds the title, icon and
 * container, and saves the layout's title colors. update classifies the step against the order's
 * step list, styles the title and icon through build, and replaces the container's content with a
 * body view chosen by step id and, for ids 50 and 60, by step status. Each body view gets the same
 * step and order, and it is grayed out only when the step is neither the last one nor the cancel
 * step.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;

import java.util.List;

public class OrderDetailItemView extends FrameLayout {

    public OrderDetailItemView(Context context) {
        super(context);

        initViews();
    }

    public OrderDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public OrderDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    @InjectView(R.id.tv_base_title)
    TextView mTextViewTitle;
    @InjectView(R.id.iv_base_icon)
    ImageView mImageViewIcon;
    @InjectView(R.id.ll_base_container)
    ViewGroup mLayoutContainer;

    /**
     * Title colors as the layout defines them, saved once in initViews so that build can restore
     * them each time the row is rebound.
     */
    private ColorStateList mDefaultTitleColors;

    private void build(int status, String title) {
        // Restore the default colors first, since an earlier call with status 0 may have left the
        // title gray.
        mTextViewTitle.setTextColor(mDefaultTitleColors);
        switch (status) {
            case 1:
                mImageViewIcon.setImageResource(R.drawable.carlife_statu_icon_black);
                break;
            case 0:
                // There is no break here, so status 0 grays the title and then falls through to
                // case 2 and also gets the gray icon. Only status 1 gets the black icon.
                mTextViewTitle.setTextColor(getResources().getColor(R.color.d));
            case 2:
                mImageViewIcon.setImageResource(R.drawable.carlife_statu_icon_gray);
                break;
        }
        mTextViewTitle.setText(title);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_base, this);
        ButterKnife.inject(this);
        // This runs after inject, so the title view exists and no color has been changed yet.
        mDefaultTitleColors = mTextViewTitle.getTextColors();
    }

    /**
     * 0 其他步骤
     * 1 列表中的最后一步
     * 2 取消步骤(id 100)
     */
    private int getStepState(List<CarlifeStep> steps, CarlifeStep step) {
        // The cancel check comes first, so a cancel step that is also last in the list still
        // yields 2. Otherwise steps must be non-empty, because its last element is read. Example:
        // for ids [10, 20, 30], step 30 gives 1 and step 20 gives 0.
        if (step.id == 100) {
            return 2;
        } else if (steps.get(steps.size() - 1).id == step.id) {
            return 1;
        } else {
            return 0;
        }
    }

    public void update(CarlifeStep step, CarlifeOrder order) {
        int status = getStepState(order.steps, step);
        // Only ordinary steps (state 0) are grayed. The last step and the cancel step keep normal
        // styling.
        boolean grayStyle = status == 0;

        build(status, step.name);

        // Clearing first means a rebind replaces the old body instead of stacking a second one.
        // For any id or status not handled below, the container stays empty.
        mLayoutContainer.removeAllViews();
        if (step.id == 10) {
            BookingOrderView view = new BookingOrderView(getContext());
            view.updateView(step, order);
            if (grayStyle) {
                view.setViewGrayStyle();
            }
            mLayoutContainer.addView(view);
        } else if (step.id == 20) {
            ScanTrackView view = new ScanTrackView(getContext());
            view.updateView(step, order);
            if (grayStyle) {
                view.setViewGrayStyle();
            }
            mLayoutContainer.addView(view);
        } else if (step.id == 30) {
            CarImagesView view = new CarImagesView(getContext());
            view.updateView(step, order);
            if (grayStyle) {
                view.setViewGrayStyle();
            }
            mLayoutContainer.addView(view);
        } else if (step.id == 40) {
            // Ids 20 and 40 both use ScanTrackView.
            ScanTrackView view = new ScanTrackView(getContext());
            view.updateView(step, order);
            if (grayStyle) {
                view.setViewGrayStyle();
            }
            mLayoutContainer.addView(view);
        } else if (step.id == 50) {
            // For id 50, status 2 shows the paid view and status 1 shows the paying view. Any
            // other status leaves the body empty.
            if (step.status == 2) {
                PaidOrderView view = new PaidOrderView(getContext());
                view.updateView(step, order);
                if (grayStyle) {
                    view.setViewGrayStyle();
                }
                mLayoutContainer.addView(view);
            } else if (step.status == 1) {
                PayingOrderView view = new PayingOrderView(getContext());
                view.updateView(step, order);
                if (grayStyle) {
                    view.setViewGrayStyle();
                }
                mLayoutContainer.addView(view);
            }
        } else if (step.id == 60) {
            // For id 60, the same rule applies: status 2 shows the commented view, status 1 shows
            // the commenting view, and any other status shows nothing.
            if (step.status == 2) {
                CommentedView view = new CommentedView(getContext());
                view.updateView(step, order);
                if (grayStyle) {
                    view.setViewGrayStyle();
                }
                mLayoutContainer.addView(view);
            } else if (step.status == 1) {
                CommentingView view = new CommentingView(getContext());
                view.updateView(step, order);
                if (grayStyle) {
                    view.setViewGrayStyle();
                }
                mLayoutContainer.addView(view);
            }
        } else if (step.id == 100) {
            OrderCanceldView view = new OrderCanceldView(getContext());
            view.updateView(step, order);
            if (grayStyle) {
                view.setViewGrayStyle();
            }
            mLayoutContainer.addView(view);
        }
    }
}
