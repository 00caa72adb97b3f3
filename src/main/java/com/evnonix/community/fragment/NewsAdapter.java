/*
 * A list adapter that turns a shared list of NewsDetail posts into feed rows for
 * CircleMainPageFragment and handles each row's clicks. getView inflates a row once, caches its
 * child views in a ViewHolder kept as the row's tag, and rebinds author, text, images, counters
 * and listeners on every call. Navigation, toasts, the image viewer, favour calls and the loading
 * dialog all go through the fragment. Delete and hide first show a confirmation dialog, then call
 * communityService, receive the result on the main thread and, on success, drop the post from the
 * list and refresh.
 */
package com.evnonix.community.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.service.CommunityService.DelNewsResult;
import com.evnonix.service.CommunityService.HideResult;
import com.evnonix.service.CommunityService.NewsDetail;
import com.evnonix.service.CommunityService.SnsUser;
import com.evnonix.service.CommunityService.TTYCImage;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.LoginUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

class NewsAdapter extends BaseAdapter {

    /**
     * All intents, dialogs, resources and service calls go through this fragment, so handlers need
     * it to be attached to an activity when they run.
     */
    final CircleMainPageFragment fragment;
    /**
     * This is the list reference the caller passed in, not a copy, so add and remove change the
     * caller's list too. getCount treats null as empty, but getItem, getView, add and remove
     * dereference it. The constructor takes a raw List, so each element must really be a
     * NewsDetail or getView fails on the cast.
     */
    List<NewsDetail> messageList;

    NewsAdapter(CircleMainPageFragment fragment, List messageList) {
        this.fragment = fragment;
        this.messageList = messageList;
    }

    /**
     * The head, name and driver-badge handlers all open the same profile page with the author's id
     * and name; the clicked view is not used.
     */
    final void onHeadClick(long id, String name, View view) {
        fragment.goToUserMainPage(id, name);
    }

    final void onNameClick(long id, String name, View view) {
        fragment.goToUserMainPage(id, name);
    }

    final void onCoreDriverClick(long id, String name, View view) {
        fragment.goToUserMainPage(id, name);
    }

    /**
     * getView passes msg.news.images here, which must be an ArrayList or the cast throws. The
     * viewer always opens at index 0, since only one image is shown.
     */
    final void onSingleImageClick(List images, View view) {
        fragment.viewImage(0, (ArrayList<TTYCImage>) images);
    }

    /**
     * Needs the Integer tag set in getView on this view; a missing tag fails when unboxed. The tag
     * is the zero-based image index at bind time, e.g. the third image carries 2.
     */
    final void onImageClick(ArrayList images, View view) {
        fragment.viewImage((int) view.getTag(), images);
    }

    /**
     * Updates the icon, the counter and the state tag at once, before any server reply. The tag
     * holds the current state, "unfavour" or "favour". msg.news.favour and favour_count are also
     * updated so a rebind shows the same icon and count. Liking turns "赞" into "1", or otherwise
     * shows the raised favour_count (count 4 shows "5"). Unliking subtracts 1 from the shown
     * number ("5" becomes "4"), and "1" goes back to "赞".
     */
    final void onFavourClick(NewsDetail msg, CircleMainPageFragment.ViewHolder ho, View view) {
        // The clicked view is favourClick, whose tag getView sets from msg.news.favour on every
        // bind, so the tag is never null for a bound row.
        if (view.getTag().equals("unfavour")) {
            fragment.favour(msg.news.id);
            msg.news.favour = true;
            msg.news.favour_count++;
            ho.favourRadio.setImageResource(R.drawable.favoured);
            if (ho.favour.getText().equals("赞")) {
                ho.favour.setText("1");
            } else {
                ho.favour.setText(msg.news.favour_count + "");
            }
            ho.favourClick.setTag("favour");
        } else {
            fragment.cancelFavour(msg.news.id);
            msg.news.favour = false;
            msg.news.favour_count--;
            ho.favourRadio.setImageResource(R.drawable.unfavoured);
            if (ho.favour.getText().equals("1")) {
                ho.favour.setText("赞");
            } else if (!ho.favour.getText().equals("赞")) {
                // Both cases that are not plain numbers are caught above, so the shown text must
                // parse as an int here; for example "12" becomes "11".
                ho.favour.setText(Integer.parseInt(ho.favour.getText().toString()) - 1 + "");
            }
            ho.favourClick.setTag("unfavour");
        }
    }

    final void onFavourDisabledClick(View view) {
        // The text shown comes from remote config and is cast to String.
        fragment.toast((String) RemoteConfig.getConfigs().get("limit_sns_send_favour_content"), Toast.LENGTH_SHORT);
    }

    /**
     * Only this path adds isComment=true, and it starts the activity from the fragment, while
     * onNewsClick and onContentClick start it from the activity without that extra.
     */
    final void onCommentClick(NewsDetail msg, View view) {
        if (LoginUtils.canSendReply()) {
            Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
            intent.putExtra("newsId", msg.news.id);
            intent.putExtra("isComment", true);
            fragment.startActivity(intent);
        } else {
            fragment.toast((String) RemoteConfig.getConfigs().get("limit_sns_send_reply_content"), Toast.LENGTH_SHORT);
        }
    }

    final void onNewsClick(NewsDetail msg, View view) {
        Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
        intent.putExtra("newsId", msg.news.id);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * The dialog is shown before its window's content is replaced, because AlertDialog installs
     * its own layout when first shown and would otherwise overwrite dialogView. All three confirm
     * dialogs reuse dialog_confirm_del; left_cancel_btn cancels and right_cancel_btn confirms.
     */
    final void onDeleteClick(NewsDetail msg, View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        View dialogView = View.inflate(fragment.getActivity(), R.layout.dialog_confirm_del, null);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.message)).setText("确认删除吗?");
        dialogView.findViewById(R.id.left_cancel_btn).setOnClickListener(
                v -> dismissDialog(dialog, v));
        dialogView.findViewById(R.id.right_cancel_btn).setOnClickListener(
                v -> onDeleteConfirm(dialog, msg, v));
    }

    final void onContentClick(NewsDetail msg, View view) {
        Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
        intent.putExtra("newsId", msg.news.id);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Confirming calls hideNews with type 1 through onHideConfirm.
     */
    final void onHideClick(NewsDetail msg, View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        View dialogView = View.inflate(fragment.getActivity(), R.layout.dialog_confirm_del, null);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.message)).setText("确认隐藏吗?");
        dialogView.findViewById(R.id.left_cancel_btn).setOnClickListener(
                v -> dismissDelDialog(dialog, v));
        dialogView.findViewById(R.id.right_cancel_btn).setOnClickListener(
                v -> onHideConfirm(dialog, msg, v));
    }

    /**
     * getView wires this to the delete button only on other authors' posts when hiding is allowed.
     * Confirming calls hideNews with type 2 instead of delNews.
     */
    final void onDeleteViaHideClick(NewsDetail msg, View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        View dialogView = View.inflate(fragment.getActivity(), R.layout.dialog_confirm_del, null);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.message)).setText("确认删除吗?");
        dialogView.findViewById(R.id.left_cancel_btn).setOnClickListener(
                v -> dismissHideDialog(dialog, v));
        dialogView.findViewById(R.id.right_cancel_btn).setOnClickListener(
                v -> onDeleteByHideConfirm(dialog, msg, v));
    }

    /**
     * dismissDialog, dismissDelDialog and dismissHideDialog do the same thing; each is used by the
     * cancel button of a different dialog.
     */
    static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * On failure the server message rt_msg is shown and the post stays. On success remove drops it
     * and refreshes the list. DelNewsResult carries rt_msg while HideResult carries ret_msg.
     */
    final void onDeleteSuccess(NewsDetail msg, DelNewsResult result) {
        fragment.hideLoadingDialog();
        if (!result.success) {
            fragment.toast(result.rt_msg, Toast.LENGTH_SHORT);
        } else {
            fragment.toast(fragment.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
            remove(msg);
        }
    }

    /**
     * The loading dialog is closed before the toast on every outcome, so it never stays on screen
     * after a result or an error.
     */
    final void onDeleteError(Throwable throwable) {
        fragment.hideLoadingDialog();
        fragment.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    /**
     * The confirm dialog is closed before the loading dialog opens. observeOn moves the callbacks
     * to the main thread, which they need because they touch views and call notifyDataSetChanged.
     */
    final void onDeleteConfirm(Dialog dialog, NewsDetail msg, View view) {
        dialog.dismiss();
        fragment.showLoadingDialog("删除中...", false);
        fragment.communityService.delNews(msg.news.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onDeleteSuccess(msg, result),
                        throwable -> onDeleteError(throwable));
    }

    static void dismissDelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Same flow as onDeleteSuccess, but the failure text is ret_msg and the success text is
     * hide_success.
     */
    final void onHideResult(NewsDetail msg, HideResult result) {
        fragment.hideLoadingDialog();
        if (!result.success) {
            fragment.toast(result.ret_msg, Toast.LENGTH_SHORT);
        } else {
            fragment.toast(fragment.getResources().getString(R.string.hide_success), Toast.LENGTH_SHORT);
            remove(msg);
        }
    }

    final void onHideError(Throwable throwable) {
        fragment.hideLoadingDialog();
        fragment.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    final void onHideConfirm(Dialog dialog, NewsDetail msg, View view) {
        dialog.dismiss();
        fragment.showLoadingDialog("隐藏中...", false);
        // Type 1 is the hide request from the hide button; onDeleteByHideConfirm sends type 2 for
        // the same id.
        fragment.communityService.hideNews(msg.news.id, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onHideResult(msg, result),
                        throwable -> onHideError(throwable));
    }

    static void dismissHideDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Same as onHideResult except that success shows del_success, since the user chose delete.
     */
    final void onDeleteByHideResult(NewsDetail msg, HideResult result) {
        fragment.hideLoadingDialog();
        if (!result.success) {
            fragment.toast(result.ret_msg, Toast.LENGTH_SHORT);
        } else {
            fragment.toast(fragment.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
            remove(msg);
        }
    }

    final void onDeleteByHideError(Throwable throwable) {
        fragment.hideLoadingDialog();
        fragment.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    final void onDeleteByHideConfirm(Dialog dialog, NewsDetail msg, View view) {
        dialog.dismiss();
        fragment.showLoadingDialog("删除中...", false);
        // Uses the same endpoint as hiding but with type 2, so this delete goes through hideNews
        // rather than delNews.
        fragment.communityService.hideNews(msg.news.id, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onDeleteByHideResult(msg, result),
                        throwable -> onDeleteByHideError(throwable));
    }

    // The members below are what the adapter's click and result pieces call
    // (NewsAdapterHeadClick, NewsAdapterDeleteResultAction, ...). Each runs the named handler
    // above that does the same work.

    final void handleHeadClick(long id, String name, View view) {
        onHeadClick(id, name, view);
    }

    final void handleNameClick(long id, String name, View view) {
        onNameClick(id, name, view);
    }

    final void handleCoreDriverClick(long id, String name, View view) {
        onCoreDriverClick(id, name, view);
    }

    final void handleSingleImageClick(List images, View view) {
        onSingleImageClick(images, view);
    }

    final void handleImageClick(ArrayList images, View view) {
        onImageClick(images, view);
    }

    final void handleFavourClick(NewsDetail msg, CircleMainPageFragment.ViewHolder ho, View view) {
        onFavourClick(msg, ho, view);
    }

    final void handleFavourDisabledClick(View view) {
        onFavourDisabledClick(view);
    }

    final void handleCommentClick(NewsDetail msg, View view) {
        onCommentClick(msg, view);
    }

    final void handleNewsClick(NewsDetail msg, View view) {
        onNewsClick(msg, view);
    }

    static void handleDeleteCancelClick(Dialog dialog, View view) {
        dismissDialog(dialog, view);
    }

    final void handleDeleteSuccess(NewsDetail msg, DelNewsResult result) {
        onDeleteSuccess(msg, result);
    }

    final void handleDeleteError(Throwable throwable) {
        onDeleteError(throwable);
    }

    final void handleDeleteConfirm(Dialog dialog, NewsDetail msg, View view) {
        onDeleteConfirm(dialog, msg, view);
    }

    final void handleDeleteClick(NewsDetail msg, View view) {
        onDeleteClick(msg, view);
    }

    final void handleContentClick(NewsDetail msg, View view) {
        onContentClick(msg, view);
    }

    static void handleHideCancelClick(Dialog dialog, View view) {
        dismissDelDialog(dialog, view);
    }

    final void handleHideResult(NewsDetail msg, HideResult result) {
        onHideResult(msg, result);
    }

    final void handleHideError(Throwable throwable) {
        onHideError(throwable);
    }

    final void handleHideConfirm(Dialog dialog, NewsDetail msg, View view) {
        onHideConfirm(dialog, msg, view);
    }

    final void handleHideClick(NewsDetail msg, View view) {
        onHideClick(msg, view);
    }

    static void handleDeleteViaHideCancelClick(Dialog dialog, View view) {
        dismissHideDialog(dialog, view);
    }

    final void handleDeleteByHideResult(NewsDetail msg, HideResult result) {
        onDeleteByHideResult(msg, result);
    }

    final void handleDeleteByHideError(Throwable throwable) {
        onDeleteByHideError(throwable);
    }

    final void handleDeleteByHideConfirm(Dialog dialog, NewsDetail msg, View view) {
        onDeleteByHideConfirm(dialog, msg, view);
    }

    final void handleDeleteViaHideClick(NewsDetail msg, View view) {
        onDeleteViaHideClick(msg, view);
    }

    /**
     * Appends in order without checking for duplicates, then redraws. A null argument makes addAll
     * throw.
     */
    public void add(List<NewsDetail> messages) {
        messageList.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built without data draws no rows instead of
        // throwing.
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public NewsDetail getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the post ids, not positions.
        return messageList.get(position).news.id;
    }

    /**
     * Every view in a recycled row may still show the last post bound to it, so each bind must
     * reset visibility, text, tags and listeners for every case. The sections below are ordered
     * for that: images are all hidden before some are shown, and the hide button is hidden before
     * it may be shown.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleMainPageFragment.ViewHolder h;
        // A new list is made for each bind and filled only by the multi-image branch. The click
        // listeners capture it, so a row's images always open the list from the bind that set
        // them.
        ArrayList imgList = new ArrayList<TTYCImage>();
        // Inflation and the lookups happen only for a new row. The nine image views are added in
        // layout order view_img1 to view_img9, and the four-image remapping below relies on that
        // order.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_list_item_news, parent, false);
            h = new CircleMainPageFragment.ViewHolder();
            convertView.setTag(h);
            h.head = (RoundUserHeadView) convertView.findViewById(R.id.head_icon);
            h.name = (TextView) convertView.findViewById(R.id.name);
            h.coreDriver = (ImageView) convertView.findViewById(R.id.core);
            h.licenceImg = (ImageView) convertView.findViewById(R.id.licence);
            h.carImg = (ImageView) convertView.findViewById(R.id.car_img);
            h.time = (TextView) convertView.findViewById(R.id.time);
            h.takeOrderCount = (TextView) convertView.findViewById(R.id.take_order_count);
            h.commentStar = (TextView) convertView.findViewById(R.id.comment_star);
            h.content = (TextView) convertView.findViewById(R.id.content);
            h.del = (LinearLayout) convertView.findViewById(R.id.del_news);
            h.favour = (TextView) convertView.findViewById(R.id.favor_count);
            h.comment = (TextView) convertView.findViewById(R.id.comment_count);
            h.favourRadio = (ImageView) convertView.findViewById(R.id.favor_radio);
            h.newsLinear = (LinearLayout) convertView.findViewById(R.id.news_linear);
            h.commentClick = (LinearLayout) convertView.findViewById(R.id.click_comment);
            h.favourClick = (LinearLayout) convertView.findViewById(R.id.click_favour);
            h.takeOrderLine = convertView.findViewById(R.id.take_order_line);
            h.takeOrderLinear = (LinearLayout) convertView.findViewById(R.id.take_order_linear);
            h.commentLinear = (LinearLayout) convertView.findViewById(R.id.comment_linear);
            h.hideLinear = (LinearLayout) convertView.findViewById(R.id.hide_news);
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img1));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img2));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img3));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img4));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img5));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img6));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img7));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img8));
            h.imageViews.add((ImageView) convertView.findViewById(R.id.view_img9));
        } else {
            h = (CircleMainPageFragment.ViewHolder) convertView.getTag();
        }

        final NewsDetail msg = messageList.get(position);
        final SnsUser person = msg.user_info;
        // When user_info is null, the author header, badges and counts are not touched on this
        // bind.
        if (person != null) {
            h.head.updateWithPerson(person, true);
            // Copied into finals so the click lambdas capture this author's values.
            final long id = person.id;
            final String name = person.name;
            h.head.setOnClickListener(v -> onHeadClick(id, name, v));
            h.name.setOnClickListener(v -> onNameClick(id, name, v));
            h.name.setText(person.name);

            // core_driver 1 picks the core icon and any other value the normal one. Whether the
            // badge is visible depends only on driver == 1 below.
            if (person.core_driver == 1) {
                h.coreDriver.setImageResource(R.drawable.core_driver);
            } else {
                h.coreDriver.setImageResource(R.drawable.normal_driver);
            }

            if (person.driver_licence_check == 1)
                h.licenceImg.setVisibility(View.VISIBLE);
            else
                h.licenceImg.setVisibility(View.GONE);

            if (person.driver_car_image_check == 1)
                h.carImg.setVisibility(View.VISIBLE);
            else
                h.carImg.setVisibility(View.GONE);

            h.coreDriver.setOnClickListener(v -> onCoreDriverClick(id, name, v)
            );

            if (person.driver == 1)
                h.coreDriver.setVisibility(View.VISIBLE);
            else
                h.coreDriver.setVisibility(View.GONE);
        }
        h.time.setText(DateUtils.formatRelativeTime(msg.news.time));
        if (person != null) {
            h.takeOrderCount.setText(person.receive_count + "次");
            h.commentStar.setText(person.score + "星");
            if (person.receive_count == 0) {
                h.takeOrderLinear.setVisibility(View.GONE);
                h.takeOrderLine.setVisibility(View.GONE);
                h.commentLinear.setVisibility(View.GONE);
            } else {
                if (person.score == 0) {
                    h.takeOrderLinear.setVisibility(View.GONE);
                    h.commentLinear.setVisibility(View.GONE);
                    h.takeOrderLine.setVisibility(View.GONE);
                } else {
                    h.commentLinear.setVisibility(View.GONE);
                    h.takeOrderLinear.setVisibility(View.GONE);
                    h.takeOrderLine.setVisibility(View.GONE);
                }
            }
        }
        // Null or empty content hides the text view; otherwise it is shown again, which a recycled
        // row may need.
        if (StringUtils.isEmpty(msg.news.content))
            h.content.setVisibility(View.GONE);
        else {
            h.content.setVisibility(View.VISIBLE);
            h.content.setText(msg.news.content);
        }
        // Hides all nine slots so a recycled row never shows images from its last post.
        for (ImageView img : h.imageViews) {
            img.setVisibility(View.GONE);
        }

        List<TTYCImage> images = msg.news.images;
        // When there are no images, every slot stays hidden.
        if (images != null && images.size() != 0) {
            if (images.size() == 1) {
                final TTYCImage image = images.get(0);
                final ImageView imageView = h.imageViews.get(0);
                View.inflate(fragment.getActivity(), R.layout.view_single_image_news, null);
                // The box shape follows the image's own size: taller than wide gets a narrow, tall
                // box (single_max_small × single_max_big), wider than tall gets the reverse, and
                // square gets single_normal_width_height on both sides. For example, w=600 and
                // h=800 takes this first branch. Each branch loads the full src, resized to w×h
                // and center-cropped into the box.
                if (image.h > image.w) {
                    // 长图
                    imageView.setVisibility(View.VISIBLE);
                    // The cast requires the image view's parent to be a LinearLayout.
                    LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    parentLayoutParams.width = fragment.getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                    parentLayoutParams.height = fragment.getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                    imageView.setLayoutParams(parentLayoutParams);
                    Picasso.with(fragment.getActivity()).load(image.src).resize(image.w, image.h).centerCrop().into(imageView);
                    imageView.requestLayout();

                } else if (image.h < image.w) {
                    // 宽图
                    imageView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    parentLayoutParams.width = fragment.getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                    parentLayoutParams.height = fragment.getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                    imageView.setLayoutParams(parentLayoutParams);
                    Picasso.with(fragment.getActivity()).load(image.src).resize(image.w, image.h).centerCrop().into(imageView);
                    imageView.requestLayout();
                } else {
                    // 正图
                    // 计算大小
                    imageView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    parentLayoutParams.width = fragment.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    parentLayoutParams.height = fragment.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    imageView.setLayoutParams(parentLayoutParams);
                    Picasso.with(fragment.getActivity()).load(image.src).resize(image.w, image.h).centerCrop().into(imageView);
                    imageView.requestLayout();
                }
                imageView.requestLayout();
                // Only slot 0 is used for a single image, and its click opens the viewer at index
                // 0.
                imageView.setOnClickListener(
                        v -> onSingleImageClick(images, v));
            } else {
                // Each image takes the slot with the same index, so a post must have at most nine
                // images or imageViews.get would run past the nine slots.
                List<ImageView> imageViews = h.imageViews;
                // Four images skip the third slot of each row so they form two rows of two.
                if (images.size() == 4) {
                    // With four images the list maps indexes 0,1,2,3 to slots 0,1,3,4; for example
                    // the third image goes to view_img4.
                    imageViews = new ArrayList<>();
                    imageViews.add(h.imageViews.get(0));
                    imageViews.add(h.imageViews.get(1));
                    imageViews.add(h.imageViews.get(3));
                    imageViews.add(h.imageViews.get(4));
                }
                for (int i = 0; i < images.size(); i++) {
                    TTYCImage image = images.get(i);
                    ImageView imageView = imageViews.get(i);
                    // Grid slots load a 300×300 thumbnail URL, unlike the single-image branch,
                    // which loads the full src.
                    Picasso.with(fragment.getActivity()).load(ImageUrlUtils.getThumbnailUrl(image.src, 300, 300)).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    imgList.add(image);
                    // imgList starts empty and grows by one each pass, so the tag equals i: the
                    // first image gets 0 and the fourth gets 3. onImageClick reads this tag as the
                    // viewer's start index.
                    imageView.setTag(imgList.size() - 1);
                    imageView.setOnClickListener(
                            v -> onImageClick(imgList, v));
                    // Slot 0 is the only slot whose size the single-image branch changes.
                    // Resetting it here stops a recycled row from drawing the first grid image in
                    // a long or wide single-image box.
                    if (i == 0) {
                        LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        parentLayoutParams.width = fragment.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                        parentLayoutParams.height = fragment.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                        imageView.setLayoutParams(parentLayoutParams);
                    }
                    imageView.requestLayout();
                }
            }
        }
        // The delete button shows only when the author is the logged-in user. getUser() must
        // return a user here, because its id is read without a check.
        if (person != null && person.id == fragment.userController.getUser().id) {
            h.del.setVisibility(View.VISIBLE);
        } else {
            h.del.setVisibility(View.GONE);
        }
        // A zero count shows the label string instead of "0", for both favours and comments.
        if (msg.news.favour_count == 0) {
            h.favour.setText(fragment.getResources().getString(R.string.favour));
        } else {
            h.favour.setText(msg.news.favour_count + "");
        }
        if (msg.news.comment_count == 0) {
            h.comment.setText(fragment.getResources().getString(R.string.sns_comment));
        } else {
            h.comment.setText(msg.news.comment_count + "");
        }
        // Icon and tag both come from msg.news.favour, which onFavourClick updates, so the state
        // drawn on rebind matches the last click.
        if (msg.news.favour) {
            h.favourRadio.setImageResource(R.drawable.favoured);
            h.favourClick.setTag("favour");
        } else {
            h.favourRadio.setImageResource(R.drawable.unfavoured);
            h.favourClick.setTag("unfavour");
        }

        // Permission is checked at bind time, so a change in permission takes effect only after
        // the row is bound again.
        if (LoginUtils.canSendFavour()) {
            h.favourClick.setOnClickListener(
                    v -> onFavourClick(msg, h, v));
        } else {
            h.favourClick.setOnClickListener(
                    v -> onFavourDisabledClick(v));
        }

        // Listeners are set again on every bind because a recycled row still holds lambdas that
        // capture the previous post.
        h.commentClick.setOnClickListener(v -> onCommentClick(msg, v));


        h.newsLinear.setOnClickListener(v -> onNewsClick(msg, v));

        // This is the owner's delete listener. The block below replaces it for other authors'
        // posts when hiding is allowed.
        h.del.setOnClickListener(v -> onDeleteClick(msg, v));

        // The long click copies the content text, and consuming the event keeps the click listener
        // below from also firing.
        h.content.setOnLongClickListener(new NewsAdapterContentLongClick(NewsAdapter.this, h));

        h.content.setOnClickListener(v -> onContentClick(msg, v));

        // Reset on every bind. Only someone allowed to hide, viewing another author's post, sees
        // both hide and delete, and that delete goes through hideNews type 2. A post with no
        // author info never gets these buttons.
        h.hideLinear.setVisibility(View.GONE);
        if (LoginUtils.canHideNews()) {
            if (person != null && person.id != fragment.userController.getUser().id) {
                h.hideLinear.setVisibility(View.VISIBLE);
                h.hideLinear.setOnClickListener(
                        v -> onHideClick(msg, v));
                h.del.setVisibility(View.VISIBLE);
                h.del.setOnClickListener(v -> onDeleteViaHideClick(msg, v));
            }
        }
        convertView.requestLayout();
        return convertView;
    }

    /**
     * Removes the first element equal to news and redraws. If news is absent, the list is
     * unchanged but the adapter still notifies.
     */
    public void remove(NewsDetail news) {
        messageList.remove(news);
        notifyDataSetChanged();
    }

    class NewsAdapterContentLongClick implements View.OnLongClickListener {
        NewsAdapterContentLongClick(NewsAdapter newsAdapter, CircleMainPageFragment.ViewHolder viewHolder) {
            super();
        }

        @Override
        public boolean onLongClick(View view) {
            ClipboardManager cm = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText(((TextView) view).getText());
            fragment.toast(fragment.getActivity().getResources().getString(R.string.text_copy_ok), Toast.LENGTH_SHORT);
            return true;
        }
    }

}
