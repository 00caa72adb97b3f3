/*
 * Shows one community post and lets the viewer favour it, comment on it, reply to comments, and
 * delete or hide it. onCreate reads the post id and forum type from the arguments and requests the
 * detail. The result goes to bindData, which fills the header, images, favour avatars and comment
 * list and wires every listener. Favour taps change the screen at once and then send the request.
 * Text typed in the reply box is kept as a draft in a static map keyed by post and comment id.
 * Delete and hide both end by broadcasting the post id and finishing the activity. newsDetail, and
 * the comment list it shares with CommentAdapter, is the state that all these paths read and
 * change. The later block of named handlers repeats the inline listeners' logic for outside
 * listener classes.
 */
package com.evnonix.community.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.app.BaseInfo;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.account.Account;
import com.evnonix.newpage.community.utils.PermissionHelper;
import com.evnonix.newpage.community.activity.NewsFavorsActivity;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.view.widget.autoFitLayout.CustomListView;
import com.evnonix.view.widget.autoFitLayout.NoScrollListview;
import com.evnonix.app.AppContainer;
import com.evnonix.order.tool.CopyHelper;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewsDetailFragment extends BaseFragment {
    /**
     * Draft text per reply target, keyed by the post id followed by commentId, both as decimal
     * strings. For example, post 12 with commentId 0 gives the key "120". The map is static, so a
     * draft survives after this fragment is destroyed and can be read by a later instance in the
     * same process.
     */
    private static HashMap<String, String> inputCache = new HashMap<>();
    LinearLayout actionLayout;
    private TextView allAppriase;
    private TextView allComment;
    TextView allFavours;
    RelativeLayout allViews;
    ImageView carImg;
    TextView comment;
    LinearLayout commentClick;
    EditText commentContent;
    LinearLayout commentLinear;
    TextView commentStar;
    LinearLayout commentTitle;
    NoScrollListview comments;
    CommunityService communityService;
    TextView content;
    ImageView coreDriver;
    LinearLayout del;
    TextView favour;
    CustomListView favourAvatars;
    LinearLayout favourClick;
    LinearLayout favourLayout;
    ImageView favourRadio;
    LinearLayout favourTitle;
    RoundUserHeadView head;
    LinearLayout hideLinear;
    ImageView licenceImg;
    /**
     * True while the detail request or a page of comments is in flight. tryLoadingMoreComments
     * does nothing while it is set, so two page requests cannot overlap.
     */
    boolean loading;
    public int mForumType;
    TextView name;
    CommunityService.NewsDetail newsDetail;
    LinearLayout newsLinear;
    LinearLayout replyBtn;
    LinearLayout replyLayout;
    private ScrollView scrollView;
    ImageView sendReply;
    ImageView showFavour;
    TextView showFavourText;
    RelativeLayout showMore;
    View showMoreLine;
    TextView takeOrderCount;
    View takeOrderLine;
    LinearLayout takeOrderLinear;
    TextView textViewLoadMoreComments;
    TextView time;
    /**
     * Read from the arguments in onCreate; 0 when the argument is absent. The comment, reply and
     * paging requests use this field, while delete and hide use detail.news.id from the loaded
     * detail.
     */
    long newsId = 0;
    int favourCount = 0;
    /**
     * 0 means the reply box targets the post itself. Any other value makes reply() send through
     * replyComment with this id. It is also the second half of the draft-cache key, and
     * showReplyView resets it to 0.
     */
    long commentId = 0;
    /**
     * True once the adapter holds every comment. bindData sets it from comment_count against the
     * loaded list, and each page result sets it from its has flag. While it is true,
     * tryLoadingMoreComments does nothing.
     */
    boolean allLoading = false;
    /**
     * The nine image slots, filled by initViews in order view_img1 to view_img9. bindData reaches
     * them by position, so this order decides which slot each image uses.
     */
    ArrayList<ImageView> imageViews = new ArrayList();
    /**
     * The grid images in the order bindData added them. Each grid view's tag is its index in this
     * list, and the viewer receives the whole list together with that index.
     */
    ArrayList<CommunityService.TTYCImage> paths = new ArrayList();
    /**
     * Text size given to every RoundUserHeadView this fragment fills: the favour avatars and both
     * heads in a comment row.
     */
    float size = 12.0f;
    //点赞头像最多显示的数量
    int avatarNum = 8;

    /**
     * 点赞后,在点赞列表中加一名赞过的人,在赞的数量上加1
     */
    private void addFavour() {
        // Builds an SnsUser from the signed-in account so the new favour shows the viewer's own
        // head image, name and sex without another request.
        final Account account = AppContainer.getInstance().getAccountManager().getAccount();
        final CommunityService.SnsUser user = new CommunityService.SnsUser();
        user.id = account.user.id;
        user.icon = account.user.userCheck.headimg_checked;
        user.name = account.user.family_name;
        user.sex = account.user.sex;
        // Inserting at index 0 puts the viewer first. resetData shows only the first avatarNum
        // entries, so the viewer's own avatar stays visible even when there are many favours.
        newsDetail.favours.add(0, user);
        newsDetail.news.favour_count++;

        // Both calls read newsDetail. resetData must run first: favourShowOrHide chooses
        // visibility from the avatar views that resetData has just rebuilt.
        this.resetData(newsDetail);
        this.favourShowOrHide();
    }

    /**
     * Fills the whole screen from one detail and wires every listener, most of which capture
     * detail. It keeps detail in newsDetail first, because later handlers such as addFavour,
     * delFavour and the comment callbacks reach it through that field. It reads views assigned by
     * initViews, so it needs onCreateView to have run first.
     */
    private void bindData(final CommunityService.NewsDetail detail) {
        this.newsDetail = detail;
        final CommunityService.SnsUser user = detail.user_info;
        // user_info can be null. In that case the header keeps its layout defaults, and the delete
        // and hide checks further down treat the post as someone else's.
        if (null != user) {
            this.head.updateWithPerson(user, true);
            // id and name are copied into finals so the three header listeners below can capture
            // them.
            final long id = user.id;
            final String name = user.name;
            this.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NewsDetailFragment.this.goToUserMainPage(id, name);
                }
            });
            this.name.setText(user.name);
            this.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NewsDetailFragment.this.goToUserMainPage(id, name);
                }
            });
            // core_driver picks which drawable the badge uses. driver, checked next, decides
            // whether the badge is shown at all, so a user with driver other than 1 gets no badge
            // either way.
            if (user.core_driver == 1) {
                this.coreDriver.setImageResource(R.drawable.core_driver);
            } else {
                this.coreDriver.setImageResource(R.drawable.normal_driver);
            }
            this.coreDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NewsDetailFragment.this.goToUserMainPage(id, name);
                }
            });
            if (user.driver != 1) {
                this.coreDriver.setVisibility(View.GONE);
            } else {
                this.coreDriver.setVisibility(View.VISIBLE);
            }
            // Each check flag shows its icon only when it equals 1. Any other value, including 0,
            // hides the icon.
            if (user.driver_licence_check == 1) {
                this.licenceImg.setVisibility(View.VISIBLE);
            } else {
                this.licenceImg.setVisibility(View.GONE);
            }
            if (user.driver_car_image_check == 1) {
                this.carImg.setVisibility(View.VISIBLE);
            } else {
                this.carImg.setVisibility(View.GONE);
            }
        }
        this.time.setText(DateUtils.formatRelativeTime(detail.news.time));
        // These three sections are hidden on every bind. The receive count and star score below
        // are still written into their text views.
        this.commentLinear.setVisibility(View.GONE);
        this.takeOrderLinear.setVisibility(View.GONE);
        this.takeOrderLine.setVisibility(View.GONE);
        if (null != user) {
            this.takeOrderCount.setText(user.receive_count + "次");
            this.commentStar.setText(user.score + "星");
        }
        this.content.setText(detail.news.content);
        this.favourCount = detail.news.favour_count;
        // Every slot is hidden first, so only the slots filled below become visible.
        for (final ImageView view : this.imageViews) {
            view.setVisibility(View.GONE);
        }
        final List<CommunityService.TTYCImage> images = detail.news.images;
        // With one image the first slot is sized by orientation. Portrait (h > w) gets
        // single_max_small wide by single_max_big high, landscape gets the reverse, and a square
        // gets single_normal_width_height on both sides. For example, w 300 and h 600 takes the
        // portrait branch.
        if (images.size() == 1) {
            final CommunityService.TTYCImage image = images.get(0);
            final ImageView view = this.imageViews.get(0);
            View.inflate(this.getActivity(), R.layout.view_single_image_news, null);
            if (image.h > image.w) {
                view.setVisibility(View.VISIBLE);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = this.getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                layoutParams.height = this.getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                view.setLayoutParams(layoutParams);
                // Picasso resizes to the image's own reported w and h, then centerCrop fits that
                // into the slot size set just above.
                Picasso.with(this.getActivity()).load(image.src).resize(image.w, image.h).centerCrop().into(view);
                view.requestLayout();
            } else if (image.h < image.w) {
                view.setVisibility(View.VISIBLE);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = this.getResources().getDimensionPixelOffset(R.dimen.single_max_big);
                layoutParams.height = this.getResources().getDimensionPixelOffset(R.dimen.single_max_small);
                view.setLayoutParams(layoutParams);
                Picasso.with(this.getActivity()).load(image.src).resize(image.w, image.h).centerCrop().into(view);
                view.requestLayout();
            } else {
                view.setVisibility(View.VISIBLE);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = this.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                layoutParams.height = this.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                view.setLayoutParams(layoutParams);
                Picasso.with(this.getActivity()).load(image.src).resize(image.w, image.h).centerCrop().into(view);
                view.requestLayout();
            }
            view.requestLayout();
            // The single-image viewer receives the post's own images list at index 0, not paths.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NewsDetailFragment.this.viewImage(0, (ArrayList) images);
                }
            });
        } else {
            // From two images up, each image takes the slot at its own index and loads a 300x300
            // thumbnail. Four images skip slot index 2 and use slots 0, 1, 3 and 4 instead, so
            // they sit as two pairs rather than in one run.
            List<ImageView> imgsView = imageViews;
            if (images.size() == 4) {
                imgsView = new ArrayList<>();
                imgsView.add(imageViews.get(0));
                imgsView.add(imageViews.get(1));
                imgsView.add(imageViews.get(3));
                imgsView.add(imageViews.get(4));
            }
            for (int i = 0; i < images.size(); i++) {
                CommunityService.TTYCImage image = images.get(i);
                final ImageView view = imgsView.get(i);
                Picasso.with(getActivity()).load(ImageUrlUtils.getThumbnailUrl(image.src, 300, 300)).into(view);
                view.setVisibility(View.VISIBLE);
                paths.add(image);
                // paths has just grown by one, so paths.size() - 1 is this image's index in paths.
                // The click handler reads it back from the tag to open the viewer at the right
                // image.
                view.setTag(paths.size() - 1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        NewsDetailFragment.this.viewImage((Integer) view.getTag(), paths);
                    }
                });

                //第一张图
                if (i == 0) {
                    final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = this.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    layoutParams.height = this.getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
                    view.setLayoutParams(layoutParams);
                }
                view.requestLayout();
            }
        }

        // The author's delete button is shown only when the post's user id matches the signed-in
        // account. For inner forums this is changed again near the end of this method.
        if (null != user && user.id == AppContainer.getInstance().getAccountManager().getAccount().user.id) {
            this.del.setVisibility(View.VISIBLE);
        } else {
            this.del.setVisibility(View.GONE);
        }

        //点赞数
        if (detail.news.favour_count == 0) {
            this.favour.setText(getResources().getString(R.string.favour));
            hideFavourViews();
        } else {
            this.favour.setText("" + detail.news.favour_count);
            showFavourViews();
        }

        //评论数
        if (detail.news.comment_count == 0) {
            this.comment.setText(getResources().getString(R.string.sns_comment));
            hideCommentViews();
        } else {
            this.comment.setText("" + detail.news.comment_count);
            showCommentViews();
        }

        //点赞
        if (detail.news.favour) {
            this.favourRadio.setImageResource(R.drawable.favoured);
            this.showFavourText.setText("取消");
            this.showFavour.setImageResource(R.drawable.favoured);
            this.favourClick.setTag("favour");
        } else {
            this.favourRadio.setImageResource(R.drawable.unfavoured);
            this.showFavourText.setText("赞");
            this.showFavour.setImageResource(R.drawable.unfavoured);
            this.favourClick.setTag("unfavour");
        }
        if (PermissionHelper.canFavourAble(mForumType)) {
            if (detail.news.favour) {
                // count is the number of favours from other users, fixed at bind time. If the
                // viewer has already favoured, that is favour_count - 1. For example, favour_count
                // 5 gives count 4, so cancelling shows 4 and favouring again shows 5.
                final int count = detail.news.favour_count - 1;
                // favourLayout and favourClick get the same toggle. Both read favourClick's tag,
                // so tapping either one keeps them in step.
                this.favourLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (NewsDetailFragment.this.favourClick.getTag().equals("unfavour")) {
                            NewsDetailFragment.this.favour(detail.news.id);
                            detail.news.favour = true;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.favoured);
                            // When count is 0, favouring shows "1" directly. When cancelling with
                            // count 0, the plain label replaces the number, matching what bindData
                            // shows for a post with no favours.
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("1");
                            } else {
                                NewsDetailFragment.this.favour.setText(count + 1 + "");
                            }
                            NewsDetailFragment.this.showFavourText.setText("取消");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.favoured);
                            NewsDetailFragment.this.favourClick.setTag("favour");
                            // The request is sent first and the screen changes at once; the result
                            // only shows a message on failure. addFavour then puts the viewer into
                            // the avatar list.
                            NewsDetailFragment.this.addFavour();
                        } else {
                            NewsDetailFragment.this.cancelFavour(detail.news.id);
                            detail.news.favour = false;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.unfavoured);
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("赞");
                            } else {
                                NewsDetailFragment.this.favour.setText(String.valueOf(count));
                            }
                            NewsDetailFragment.this.showFavourText.setText("赞");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.unfavoured);
                            NewsDetailFragment.this.favourClick.setTag("unfavour");
                            NewsDetailFragment.this.delFavour();
                        }
                    }
                });
                this.favourClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (view.getTag().equals("unfavour")) {
                            NewsDetailFragment.this.favour(detail.news.id);
                            detail.news.favour = true;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.favoured);
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("1");
                            } else {
                                NewsDetailFragment.this.favour.setText(count + 1 + "");
                            }
                            NewsDetailFragment.this.showFavourText.setText("取消");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.favoured);
                            NewsDetailFragment.this.favourClick.setTag("favour");
                            NewsDetailFragment.this.addFavour();
                        } else {
                            NewsDetailFragment.this.cancelFavour(detail.news.id);
                            detail.news.favour = false;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.unfavoured);
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("赞");
                            } else {
                                NewsDetailFragment.this.favour.setText(String.valueOf(count));
                            }
                            NewsDetailFragment.this.showFavourText.setText("赞");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.unfavoured);
                            NewsDetailFragment.this.favourClick.setTag("unfavour");
                            NewsDetailFragment.this.delFavour();
                        }
                    }
                });
            } else {
                // The viewer has not favoured yet, so every favour in favour_count belongs to
                // someone else. For example, 3 gives count 3, so favouring shows 4 and cancelling
                // shows 3 again.
                final int count = detail.news.favour_count;
                this.favourLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (NewsDetailFragment.this.favourClick.getTag().equals("unfavour")) {
                            NewsDetailFragment.this.favour(detail.news.id);
                            detail.news.favour = true;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.favoured);
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("1");
                            } else {
                                NewsDetailFragment.this.favour.setText(count + 1 + "");
                            }
                            NewsDetailFragment.this.showFavourText.setText("取消");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.favoured);
                            NewsDetailFragment.this.favourClick.setTag("favour");
                            NewsDetailFragment.this.addFavour();
                        } else {
                            NewsDetailFragment.this.cancelFavour(detail.news.id);
                            detail.news.favour = false;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.unfavoured);
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("赞");
                            } else {
                                NewsDetailFragment.this.favour.setText(String.valueOf(count));
                            }
                            NewsDetailFragment.this.showFavourText.setText("赞");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.unfavoured);
                            NewsDetailFragment.this.favourClick.setTag("unfavour");
                            NewsDetailFragment.this.delFavour();
                        }
                    }
                });
                this.favourClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (view.getTag().equals("unfavour")) {
                            NewsDetailFragment.this.favour(detail.news.id);
                            detail.news.favour = true;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.favoured);
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("1");
                            } else {
                                NewsDetailFragment.this.favour.setText(count + 1 + "");
                            }
                            NewsDetailFragment.this.showFavourText.setText("取消");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.favoured);
                            NewsDetailFragment.this.favourClick.setTag("favour");
                            NewsDetailFragment.this.addFavour();
                        } else {
                            NewsDetailFragment.this.cancelFavour(detail.news.id);
                            detail.news.favour = false;
                            NewsDetailFragment.this.favourRadio.setImageResource(R.drawable.unfavoured);
                            if (count == 0) {
                                NewsDetailFragment.this.favour.setText("赞");
                            } else {
                                NewsDetailFragment.this.favour.setText(String.valueOf(count));
                            }
                            NewsDetailFragment.this.showFavourText.setText("赞");
                            NewsDetailFragment.this.showFavour.setImageResource(R.drawable.unfavoured);
                            NewsDetailFragment.this.favourClick.setTag("unfavour");
                            NewsDetailFragment.this.delFavour();
                        }
                    }
                });
            }
        } else {
            // Without favour permission for this forum type, both favour controls only show the
            // remotely configured message.
            this.favourLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NewsDetailFragment.this.toast(RemoteConfig.getConfig().get("limit_sns_send_favour_content"), Toast.LENGTH_SHORT);
                }
            });
            this.favourClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    NewsDetailFragment.this.toast(RemoteConfig.getConfig().get("limit_sns_send_favour_content"), Toast.LENGTH_SHORT);
                }
            });
        }
        // name is null when the post has no user_info. showReplyView receives it from both the
        // comment and reply buttons.
        final String name = null == user ? null : user.name;
        this.commentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NewsDetailFragment.this.showReplyView(name);
            }
        });
        this.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NewsDetailFragment.this.showReplyView(name);
            }
        });
        // The avatars are built before the comment list so favourShowOrHide-style visibility is
        // already right when the comment section appears.
        this.resetData(detail);
        // The adapter keeps detail.comments itself, not a copy of it. Adding, deleting and paging
        // through the adapter therefore change newsDetail.comments as well.
        this.comments.setAdapter(new CommentAdapter(detail.comments));
        // The Show more row appears only when the server count is higher than the number of
        // comments sent with the detail. For example, comment_count 25 with 10 sent shows it and
        // sets allLoading to false.
        if (detail.news.comment_count > detail.comments.size()) {
            this.allLoading = false;
            this.showMoreLine.setVisibility(View.VISIBLE);
            this.showMore.setVisibility(View.VISIBLE);
        } else {
            this.allLoading = true;
            this.showMoreLine.setVisibility(View.GONE);
            this.showMore.setVisibility(View.GONE);
        }
        this.resizeCommentList();
        this.sendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NewsDetailFragment.this.reply();
            }
        });
        // Tapping a comment opens a confirm dialog. On the viewer's own comment it offers delete;
        // on anyone else's it offers a reply. Without comment permission it only shows the hint.
        this.comments.setOnItemClickListener(new NoScrollListview.OnItemClickListener(){
            
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (PermissionHelper.canCommentAble(mForumType)) {
                    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    View viewAlert = View.inflate(getActivity(), R.layout.dialog_confirm_del, null);
                    final Dialog dialog = builder.create();
                    dialog.show();
                    dialog.getWindow().setContentView(viewAlert);

                    // The comment is read by position from detail.comments, which is the same list
                    // the adapter shows, so the position matches the tapped row.
                    final CommunityService.Comment comment = detail.comments.get(position);
                    TextView message = (TextView) viewAlert.findViewById(R.id.message);
                    final long userId = AppContainer.getInstance().getAccountManager().getAccount().user.id;
                    if (comment.comment_user.id == userId) {
                        String delete = getResources().getString(R.string.del);
                        message.setText(delete + "?");
                    } else {
                        // For type 1 the prompt names the comment's author. For other types it
                        // names target_user instead.
                        String text = comment.type == 1 ? "回复@" + comment.comment_user.name : "回复@" + comment.target_user.name;
                        message.setText(text);
                    }

                    viewAlert.findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    viewAlert.findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (comment.comment_user.id == userId) {
                                showLoadingDialog("删除中...", true);
                                // The deletion result removes the row at the position captured
                                // when the row was tapped, lowers comment_count by one and
                                // refreshes the labels and visibility.
                                communityService.delComment(comment.id).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<CommunityService.DelCommentResult>() {
                                            @Override
                                            public void call(CommunityService.DelCommentResult result) {
                                                hideLoadingDialog();
                                                if (!result.success) {
                                                    toast(result.rt_msg, Toast.LENGTH_SHORT);
                                                } else {
                                                    //适配器与详情共用同一个评论列表
                                                    ((CommentAdapter) comments.getAdapter()).delComments(position);
                                                    detail.news.comment_count--;
                                                    resizeCommentList();
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                hideLoadingDialog();
                                                toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                            }
                                        });
                            } else {
                                // A reply to someone else's comment is handed to
                                // NewsDetailItemClickListener with the same arguments the list
                                // click received.
                                new NewsDetailItemClickListener(NewsDetailFragment.this, detail).onItemClick(parent, view, position, id);
                            }
                        }
                    });
                } else {
                    toast(PermissionHelper.commentUnableHint(mForumType), Toast.LENGTH_SHORT);
                }
            }
        });
        // The author's delete asks for confirmation, then calls delNews. On success it shows
        // del_success, broadcasts the post id and finishes the activity; on failure it shows the
        // server or error message.
        this.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickView) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                final View view = View.inflate(getActivity(), R.layout.dialog_confirm_del, null);
                final Dialog dialog = builder.create();
                dialog.show();
                dialog.getWindow().setContentView(view);
                final TextView message = (TextView) view.findViewById(R.id.message);
                message.setText("确认删除吗?");
                view.findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dialog.dismiss();
                        NewsDetailFragment.this.showLoadingDialog("删除中...", true);
                        communityService.delNews(detail.news.id).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<CommunityService.DelNewsResult>() {
                                    @Override
                                    public void call(final CommunityService.DelNewsResult rtResult) {
                                        hideLoadingDialog();
                                        if (!rtResult.success) {
                                            NewsDetailFragment.this.toast(rtResult.rt_msg, Toast.LENGTH_SHORT);
                                        } else {
                                            NewsDetailFragment.this.toast(NewsDetailFragment.this.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
                                            // The broadcast carries the deleted id under news_id,
                                            // so any receiver of TTYC_DELETE_NEWS_BROADCAST can
                                            // drop the post from its list.
                                            final Intent intent = new Intent("TTYC_DELETE_NEWS_BROADCAST");
                                            intent.putExtra("news_id", detail.news.id);
                                            TTYCApplication.getInstance().sendBroadcast(intent);
                                            NewsDetailFragment.this.getActivity().finish();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(final Throwable throwable) {
                                        hideLoadingDialog();
                                        NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                });
            }
        });
        // If the activity was opened with an isComment extra, the reply box opens as soon as the
        // data is bound.
        this.isFromComment(name);
        // The three labels are written straight from the detail counts. addFavour, delFavour and
        // resizeCommentList rewrite them after later changes.
        allComment.setText("全部评论（" + detail.news.comment_count + "）");
        allAppriase.setText("全部赞（" + detail.news.favour_count + "）");
        allFavours.setText("共" + detail.news.favour_count + "人赞过");
        allFavours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewsFavorsActivity.class);
                // The whole detail goes into the intent, as the NewsDetail model NewsFavorsActivity
                // reads (the api one; same fields, copied through JSON).
                intent.putExtra("news", GsonHolder.gson.fromJson(GsonHolder.gson.toJson(detail), com.evnonix.api.CommunityService.NewsDetail.class));
                intent.putExtra("forum_type", mForumType);
                startActivity(intent);
            }
        });
        // A long press copies the post text. Returning false leaves the long press unconsumed, so
        // other handling of it still runs.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copy();
                return false;
            }
        });
        // For inner forums, a viewer who is not the author gets Hide and a delete that goes
        // through hideNews with 2. The setOnClickListener call replaces the author-delete listener
        // set on del above.
        if (PermissionHelper.isInner(mForumType) && (null == user || user.id != AppContainer.getInstance().getAccountManager().getAccount().user.id)) {
            hideLinear.setVisibility(View.VISIBLE);
            hideLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goHideNews(detail);
                }
            });
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goDelNews(detail);
                }
            });
        }
    }

    /**
     * Saves the trimmed input under the key for the current post and commentId. Before the detail
     * has loaded there is no key, so nothing is saved.
     */
    final void cache() {
        final String comment = this.commentContent.getText().toString().trim();
        if (this.newsDetail != null) {
            final String key = "" + this.newsDetail.news.id + this.commentId;
            inputCache.put(key, comment);
        }
    }

    /**
     * Drops the draft for the current key. The send callbacks call this after a send, whether it
     * succeeded or not.
     */
    private void clearCache() {
        if (this.newsDetail != null) {
            final String key = "" + this.newsDetail.news.id + this.commentId;
            inputCache.remove(key);
        }
    }

    /**
     * 取消点赞后,在点赞的名单中去掉自己的头像,在赞的数量上减一
     */
    private void delFavour() {
        // Removes the first favour entry whose id is the viewer's and lowers favour_count by one.
        // The break right after remove stops the for-each loop before it advances over the changed
        // list, which would throw ConcurrentModificationException. If the viewer is not in the
        // list, neither the list nor the count changes.
        final long userId = AppContainer.getInstance().getAccountManager().getAccount().user.id;
        for (final CommunityService.SnsUser user : this.newsDetail.favours) {
            if (user.id == userId) {
                this.newsDetail.favours.remove(user);
                this.newsDetail.news.favour_count--;
                break;
            }
        }
        this.resetData(this.newsDetail);
        this.favourShowOrHide();
    }

    /**
     * The title row's visibility depends on how many avatar views resetData built, not on
     * favour_count. The two labels are rewritten from favour_count.
     */
    private void favourShowOrHide() {
        allAppriase.setText("全部赞（" + this.newsDetail.news.favour_count + "）");
        allFavours.setText("共" + this.newsDetail.news.favour_count + "人赞过");
        if (0 == favourAvatars.getChildCount()) {
           hideFavourViews();
        } else {
            showFavourViews();
        }

    }

    /**
     * Delete for inner-forum viewers. It calls hideNews with 2 rather than delNews, and on success
     * follows the same toast, broadcast and finish path as the author's delete.
     */
    private void goDelNews(final CommunityService.NewsDetail detail) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
        final View view = View.inflate(this.getActivity(), R.layout.dialog_confirm_del, null);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        final TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确认删除吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
                NewsDetailFragment.this.showLoadingDialog("删除中...", false);
                // The failure text is read from ret_msg on HideResult, where the other results use
                // rt_msg.
                NewsDetailFragment.this.communityService.hideNews(detail.news.id, 2).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CommunityService.HideResult>() {
                            @Override
                            public void call(final CommunityService.HideResult hideNewsResult) {
                                NewsDetailFragment.this.hideLoadingDialog();
                                if (!hideNewsResult.success) {
                                    NewsDetailFragment.this.toast(hideNewsResult.ret_msg, Toast.LENGTH_SHORT);
                                } else {
                                    NewsDetailFragment.this.toast(NewsDetailFragment.this.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
                                    final Intent intent = new Intent("TTYC_DELETE_NEWS_BROADCAST");
                                    intent.putExtra("news_id", detail.news.id);
                                    TTYCApplication.getInstance().sendBroadcast(intent);
                                    NewsDetailFragment.this.getActivity().finish();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable throwable) {
                                NewsDetailFragment.this.hideLoadingDialog();
                                NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                            }
                        });
            }
        });
    }

    /**
     * Same flow as goDelNews, except it calls hideNews with 1 and shows hide_success on success.
     */
    private void goHideNews(final CommunityService.NewsDetail detail) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
        final View view = View.inflate(this.getActivity(), R.layout.dialog_confirm_del, null);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        final TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确认隐藏吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
                NewsDetailFragment.this.showLoadingDialog("隐藏中...", false);
                NewsDetailFragment.this.communityService.hideNews(detail.news.id, 1).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CommunityService.HideResult>() {
                            @Override
                            public void call(final CommunityService.HideResult hideNewsResult) {
                                NewsDetailFragment.this.hideLoadingDialog();
                                if (!hideNewsResult.success) {
                                    NewsDetailFragment.this.toast(hideNewsResult.ret_msg, Toast.LENGTH_SHORT);
                                } else {
                                    NewsDetailFragment.this.toast(NewsDetailFragment.this.getResources().getString(R.string.hide_success), Toast.LENGTH_SHORT);
                                    final Intent intent = new Intent("TTYC_DELETE_NEWS_BROADCAST");
                                    intent.putExtra("news_id", detail.news.id);
                                    TTYCApplication.getInstance().sendBroadcast(intent);
                                    NewsDetailFragment.this.getActivity().finish();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable throwable) {
                                NewsDetailFragment.this.hideLoadingDialog();
                                NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                            }
                        });
            }
        });
    }

    /**
     * An id of 202 opens nothing. Any other id opens UserMainPageActivity with the user id, name
     * and this forum type.
     */
    private void goToUserMainPage(final long id, final String name) {
        if (202L != id) {
            final Intent intent = new Intent(this.getActivity(), UserMainPageActivity.class);
            intent.putExtra("userId", id);
            intent.putExtra("userName", name);
            intent.putExtra("forum_type", mForumType);
            this.startActivity(intent);
        }
    }

    private void hideCommentViews() {
        commentTitle.setVisibility(View.GONE);
    }

    private void hideFavourViews() {
        favourTitle.setVisibility(View.GONE);
    }

    /**
     * Looks up every view once and keeps each in its field. bindData and the handlers use these
     * fields, so this has to run before any of them.
     */
    private void initViews(final View view) {
        this.textViewLoadMoreComments = (TextView) view.findViewById(R.id.tv_load_more_comments);
        this.allViews = (RelativeLayout) view.findViewById(R.id.view_all);
        this.head = (RoundUserHeadView) view.findViewById(R.id.head_icon);
        this.name = (TextView) view.findViewById(R.id.name);
        this.coreDriver = (ImageView) view.findViewById(R.id.core);
        this.licenceImg = (ImageView) view.findViewById(R.id.licence);
        this.carImg = (ImageView) view.findViewById(R.id.car_img);
        this.time = (TextView) view.findViewById(R.id.time);
        this.takeOrderCount = (TextView) view.findViewById(R.id.take_order_count);
        this.commentStar = (TextView) view.findViewById(R.id.comment_star);
        this.content = (TextView) view.findViewById(R.id.content);
        this.del = (LinearLayout) view.findViewById(R.id.del_news);
        this.hideLinear = (LinearLayout) view.findViewById(R.id.hide_news);
        this.favour = (TextView) view.findViewById(R.id.favor_count);
        this.comment = (TextView) view.findViewById(R.id.comment_count);
        this.favourAvatars = (CustomListView) view.findViewById(R.id.favour_avatars_details);
        this.comments = (NoScrollListview) view.findViewById(R.id.comments_list);
        this.showMore = (RelativeLayout) view.findViewById(R.id.show_more);
        this.favourRadio = (ImageView) view.findViewById(R.id.favor_radio);
        this.newsLinear = (LinearLayout) view.findViewById(R.id.news_linear);
        this.replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
        this.actionLayout = (LinearLayout) view.findViewById(R.id.sns_action_layout);
        this.showFavourText = (TextView) view.findViewById(R.id.favour_btn);
        this.showFavour = (ImageView) view.findViewById(R.id.show_favour);
        this.favourLayout = (LinearLayout) view.findViewById(R.id.favour_layout);
        this.replyBtn = (LinearLayout) view.findViewById(R.id.reply_btn);
        this.sendReply = (ImageView) view.findViewById(R.id.send);
        this.commentContent = (EditText) view.findViewById(R.id.text_input);
        this.commentTitle = (LinearLayout) view.findViewById(R.id.comment_title);
        this.favourTitle = (LinearLayout) view.findViewById(R.id.favour_title);
        this.showMoreLine = view.findViewById(R.id.show_more_line);
        this.allAppriase = (TextView) view.findViewById(R.id.news_detail_all_appraise);
        this.allFavours = (TextView) view.findViewById(R.id.news_detail_all_favourers);
        this.allComment = (TextView) view.findViewById(R.id.news_detail_all_comments);
        this.commentClick = (LinearLayout) view.findViewById(R.id.click_comment);
        this.favourClick = (LinearLayout) view.findViewById(R.id.click_favour);
        scrollView = (ScrollView) view.findViewById(R.id.new_detail_scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2, so this matches those
                // three and ACTION_SCROLL. Any such touch closes the keyboard, swaps the reply box
                // back to the action bar and refreshes the comment labels.
                if (event.getAction() == MotionEvent.ACTION_SCROLL || event.getAction() <= MotionEvent.ACTION_MOVE) {
                    DeviceUtils.hideKeyboard(getActivity());
                    actionLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                    resizeCommentList();
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });

        this.takeOrderLine = view.findViewById(R.id.take_order_line);
        this.takeOrderLinear = (LinearLayout) view.findViewById(R.id.take_order_linear);
        this.commentLinear = (LinearLayout) view.findViewById(R.id.comment_linear);
        // The order these are added sets each slot's index in imageViews, which bindData depends
        // on.
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img1));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img2));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img3));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img4));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img5));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img6));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img7));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img8));
        this.imageViews.add((ImageView) view.findViewById(R.id.view_img9));

        // The reply box is capped at AppUtils.getMaxLength() characters through a LengthFilter.
        // Typing or pasting past the cap is cut off at input time.
        int maxLength = AppUtils.getMaxLength();

        commentContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadingMoreComments();
            }
        });

    }

    /**
     * Opens the reply box at once when the starting intent's extras contain the key isComment; the
     * key's value is never read.
     */
    private void isFromComment(final String name) {
        if (this.getActivity().getIntent().getExtras().containsKey("isComment")) {
            this.showReplyView(name);
        }
    }

    /**
     * Returns the draft for the current post and commentId. It returns the empty string when the
     * detail has not loaded or there is no draft.
     */
    final String loadCache() {
        if (this.newsDetail != null) {
            final String key = "" + this.newsDetail.news.id + this.commentId;
            if (inputCache.containsKey(key)) {
                return inputCache.get(key);
            }
        }
        return "";
    }

    /**
     * The only way arguments reach this fragment: onCreate reads news_id and forum_type back from
     * this Bundle.
     */
    public static NewsDetailFragment newInstance(final long id, int forumType) {
        final NewsDetailFragment fragment = new NewsDetailFragment();
        final Bundle args = new Bundle();
        args.putLong("news_id", id);
        args.putInt("forum_type", forumType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The text is trimmed before the blank check, so input of only spaces shows the prompt and
     * sends nothing. The keyboard is hidden before the request starts.
     */
    private void reply() {
        final String content = this.commentContent.getText().toString().trim();
        if (StringUtils.isBlank(content.trim())) {
            this.toast("请输入回复内容", Toast.LENGTH_SHORT);
        } else {
            DeviceUtils.hideKeyboard(getActivity());
            if (this.commentId == 0L) {
                this.reply(content);
            } else {
                this.replyComment(content);
            }
        }
    }

    /**
     * Sends a top-level comment on newsId. The result callback below handles success and failure
     * the same way onSnsCommentResult does.
     */
    private void reply(final String content) {
        this.showLoadingDialog("正在发布···", true);
        this.communityService.comment(this.newsId, content).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommunityService.SnsCommentResult>() {
                    @Override
                    public void call(final CommunityService.SnsCommentResult commentResult) {
                        NewsDetailFragment.this.hideLoadingDialog();
                        if (commentResult.success) {
                            // The returned comment is added only when the adapter already holds at
                            // least comment_count items, that is when every comment is loaded.
                            // Otherwise it would appear out of order, and it will come with a
                            // later page instead. For example, with count 3 and 3 loaded it is
                            // added; with 25 and 10 loaded it is not.
                            if (newsDetail.news.comment_count <= comments.getAdapter().getCount()) {
                                //加载更多后才添加数据
                                ((CommentAdapter) comments.getAdapter()).addComment(commentResult.comment);
                            }
                            commentContent.setText("");
                        } else {
                            NewsDetailFragment.this.toast(commentResult.rt_msg, Toast.LENGTH_SHORT);
                        }
                        NewsDetailFragment.this.actionLayout.setVisibility(View.VISIBLE);
                        NewsDetailFragment.this.replyLayout.setVisibility(View.GONE);
                        // After a successful send, comment_count is raised before resizeCommentList
                        // so the labels show the new total.
                        if (commentResult.success) {
                            // The count rises only after the check above, so that check compares
                            // against the old total. The box closes on both success and failure.
                            NewsDetailFragment.this.newsDetail.news.comment_count++;
                        }
                        resizeCommentList();
                        // clearCache runs after a failed send too, so the draft for this key is
                        // dropped either way.
                        clearCache();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        NewsDetailFragment.this.hideLoadingDialog();
                        NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Same as reply(String), but sends commentId as well, so the server attaches the text as a
     * reply to that comment.
     */
    private void replyComment(final String content) {
        this.showLoadingDialog("正在发布···", true);
        this.communityService.comment(this.newsId, this.commentId, content).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommunityService.SnsCommentResult>() {
                    @Override
                    public void call(final CommunityService.SnsCommentResult commentResult) {
                        NewsDetailFragment.this.hideLoadingDialog();
                        if (commentResult.success) {
                            if (newsDetail.news.comment_count <= comments.getAdapter().getCount()) {
                                //加载更多后才添加数据
                                ((CommentAdapter) comments.getAdapter()).addComment(commentResult.comment);
                            }
                            commentContent.setText("");
                        } else {
                            NewsDetailFragment.this.toast(commentResult.rt_msg, Toast.LENGTH_SHORT);
                        }
                        NewsDetailFragment.this.actionLayout.setVisibility(View.VISIBLE);
                        NewsDetailFragment.this.replyLayout.setVisibility(View.GONE);
                        if (commentResult.success) {
                            NewsDetailFragment.this.newsDetail.news.comment_count++;
                        }
                        resizeCommentList();
                        clearCache();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        NewsDetailFragment.this.hideLoadingDialog();
                        NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 按点赞列表重新生成点赞头像
     */
    private void resetData(final CommunityService.NewsDetail newsDetail) {
        // Removing every child first keeps repeated calls from adding a second copy of the
        // avatars.
        this.favourAvatars.removeAllViews();
        List<CommunityService.SnsUser> users = newsDetail.favours;
        // At most avatarNum avatars are shown. For example, 10 favours with avatarNum 8 show the
        // first 8. subList gives a view of the list, so nothing is copied or removed.
        if (newsDetail.favours.size() > avatarNum) {
            users = newsDetail.favours.subList(0, avatarNum);
        }
        for (final CommunityService.SnsUser user : users) {
            final View view = View.inflate(this.getActivity(), R.layout.view_favour_avatars, null);
            final RoundUserHeadView headImg = (RoundUserHeadView) view.findViewById(R.id.head_img);
            this.favourAvatars.addView(view);
            this.favourAvatars.requestLayout();
            headImg.updateWithPerson(user);
            headImg.setTextSize(size);
            // Each avatar's tag holds its user id. The click handler uses the captured user, not
            // this tag.
            view.setTag(user.id);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // As in goToUserMainPage, a user id of 202 opens nothing.
                    if (202L != user.id) {
                        Intent intent = new Intent(NewsDetailFragment.this.getActivity(),
                                UserMainPageActivity.class);
                        intent.putExtra("userId", user.id);
                        intent.putExtra("userName", user.name);
                        intent.putExtra("forum_type", mForumType);
                        NewsDetailFragment.this.startActivity(intent);
                    }
                }
            });
        }
        this.favourAvatars.requestLayout();
    }

    /**
     * The total label and the count come from comment_count, but whether the section shows depends
     * only on how many comments the adapter holds. An empty adapter shows the plain label even if
     * comment_count is above 0.
     */
    final void resizeCommentList() {
        allComment.setText("全部评论（" + newsDetail.news.comment_count + "）");
        if (0 == this.comments.getAdapter().getCount()) {
            this.comment.setText(getResources().getString(R.string.sns_comment));
            hideCommentViews();
        } else {
            this.comment.setText("" + newsDetail.news.comment_count);
            showCommentViews();
        }
    }

    private void showCommentViews() {
        this.commentTitle.setVisibility(View.VISIBLE);
    }

    private void showFavourViews() {
        this.favourTitle.setVisibility(View.VISIBLE);
    }


    /**
     * Saves the current draft under the old key before commentId is reset to 0, then restores the
     * draft kept for the post itself. Without permission it only shows the hint.
     */
    private void showReplyView(String name) {
        if (PermissionHelper.canCommentAble(mForumType)) {
            cache();
            commentId = 0;
            commentContent.setHint("评论");
            commentContent.setText(loadCache());
            actionLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            // The keyboard is shown and focus is moved only after the reply box is made visible.
            DeviceUtils.showKeyboard(NewsDetailFragment.this.getActivity(), commentContent);
            commentContent.requestFocus();
        } else {
            toast(PermissionHelper.commentUnableHint(mForumType), Toast.LENGTH_SHORT);
        }
    }

    private void tryLoadingMoreComments() {
        // Does nothing while a page or the detail is loading, or once everything is loaded.
        if (!allLoading && !loading) {
            textViewLoadMoreComments.setText("正在加载...");

            // Paging is cursor-based. The id of the last loaded comment is sent with a page size
            // of 10, so the server returns the comments after it.
            final int count = ((CommentAdapter) comments.getAdapter()).getCount();
            this.loading = true;
            this.showMore.setVisibility(View.VISIBLE);
            this.showMoreLine.setVisibility(View.VISIBLE);
            this.communityService.getNewsComments(this.newsId, ((CommentAdapter) comments.getAdapter()).getItemId(count - 1), 10)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommunityService.CommentListResult>() {
                @Override
                public void call(final CommunityService.CommentListResult comments) {
                    NewsDetailFragment.this.loading = false;
                    // has says whether more pages remain. When it is false, paging ends and the
                    // Show more row and its line are hidden.
                    if (comments.has) {
                        allLoading = false;
                    } else {
                        allLoading = true;
                        NewsDetailFragment.this.showMore.setVisibility(View.GONE);
                        NewsDetailFragment.this.showMoreLine.setVisibility(View.GONE);
                    }
                    ((CommentAdapter) NewsDetailFragment.this.comments.getAdapter()).addComments(comments.comments);
                    resizeCommentList();
                    textViewLoadMoreComments.setText("查看更多评论");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {
                    // On failure the button text is restored and loading is cleared, so the next
                    // tap tries again from the same cursor.
                    textViewLoadMoreComments.setText("查看更多评论");
                    NewsDetailFragment.this.loading = false;
                    NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * The image list travels as JSON in the "images" extra, which ShowImagesActivity reads,
     * together with the start index.
     */
    private void viewImage(final int index, final ArrayList<CommunityService.TTYCImage> list) {
        final Intent intent = new Intent(this.getActivity(), ShowImagesActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("images", GsonHolder.gson.toJson(list));
        this.startActivity(intent);
    }

    void cancelFavour(final long id) {
        // The same favour call as favour(id), with 2 in place of 1. The toggle has already changed
        // the screen, so failure only shows a message and the screen stays as it is.
        this.communityService.favour(id, 2).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommunityService.FavourResult>() {
                    @Override
                    public void call(final CommunityService.FavourResult rtResult) {
                        if (!rtResult.success) {
                            NewsDetailFragment.this.toast(rtResult.rt_msg, Toast.LENGTH_SHORT);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    }
                });
    }

    public void copy() {
        // Hands the post's content view to CopyHelper.
        CopyHelper.with().copy(getActivity(), content);
    }

    void favour(final long id) {
        // Sends a favour with 1. The result only shows a message on failure; the screen was
        // already changed by the caller.
        this.communityService.favour(id, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommunityService.FavourResult>() {
            @Override
            public void call(final CommunityService.FavourResult rtResult) {
                if (!rtResult.success) {
                    NewsDetailFragment.this.toast(rtResult.rt_msg, Toast.LENGTH_SHORT);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Everything here runs before onCreateView, so it must not touch views. The request it
        // starts reaches bindData later, on the main thread.
        super.onCreate(savedInstanceState);
        this.mForumType = getArguments().getInt("forum_type");
        // Fewer avatars fit on denser screens, so avatarNum is lowered. The M351 check runs after
        // and overrides it.
        if(BaseInfo.density >= 2.0f){
            avatarNum = 6;
        }
        if (Build.MODEL.equals("M351")) {
            avatarNum = 7;
        }
        this.newsId = this.getArguments().getLong("news_id", 0L);
        // restAdapter is inherited from BaseFragment; every request in this class goes through the
        // communityService created from it here.
        this.communityService = this.restAdapter.create(CommunityService.class);
        // loading starts as true, so tryLoadingMoreComments ignores taps until the detail arrives
        // or fails.
        this.loading = true;
        this.showLoadingDialog("正在加载...", true);
        // The detail request is handed to asyncRequest as a lambda. On success it hides the
        // loader, clears loading, binds and shows the root view; on failure it clears loading,
        // shows the error and hides the loader.
        this.asyncRequest(() -> this.communityService.getNewsDetail(this.newsId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommunityService.NewsDetail>() {
                    @Override
                    public void call(final CommunityService.NewsDetail newsDetail) {
                        hideLoadingDialog();
                        NewsDetailFragment.this.loading = false;
                        NewsDetailFragment.this.bindData(newsDetail);
                        // allViews is made visible only after bindData, so a half-filled screen is
                        // never shown.
                        NewsDetailFragment.this.allViews.setVisibility(View.VISIBLE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        NewsDetailFragment.this.loading = false;
                        throwable.printStackTrace();
                        NewsDetailFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                        hideLoadingDialog();
                    }
                }));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        final View view = inflater.inflate(R.layout.fragment_news_detail, null);
        this.initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Saves any unsent text as a draft before the fragment goes away. cache does nothing if
        // the detail never loaded.
        cache();
        super.onDestroy();

    }


    // The members below are called by this fragment's listener and callback classes
    // (NewsDetail*Click, *ResultAction and *ErrorAction, DeleteNews*Click and HideNews*Click,
    // InitViewsTouchListener, ResetDataClick, OnCreateSubscriptionRequest). Each does the work of
    // the matching inline handler above.

    /**
     * The detail request that onCreate starts. The results go to onNewsDetailResult and
     * onNewsDetailError.
     */
    final Subscription requestOnCreate() {
        // The same request onCreate makes inline, with the two outcomes as method references.
        return this.communityService.getNewsDetail(this.newsId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewsDetailResult, this::onNewsDetailError);
    }

    final void onNewsDetailResult(final CommunityService.NewsDetail newsDetail) {
        hideLoadingDialog();
        this.loading = false;
        this.bindData(newsDetail);
        this.allViews.setVisibility(View.VISIBLE);
    }

    final void onNewsDetailError(final Throwable throwable) {
        this.loading = false;
        throwable.printStackTrace();
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
        hideLoadingDialog();
    }

    /**
     * The author's avatar, name and badge: opens that user's main page.
     */
    final void onHeadClick(final long id, final String name, final View view) {
        this.goToUserMainPage(id, name);
    }

    final void onNameClick(final long id, final String text, final View view) {
        this.goToUserMainPage(id, text);
    }

    final void onCoreDriverClick(final long id, final String text, final View view) {
        this.goToUserMainPage(id, text);
    }

    /**
     * The single image: opens the viewer at index 0 over the post's own images.
     */
    final void onSingleImageClick(final List images, final View view) {
        this.viewImage(0, (ArrayList) images);
    }

    /**
     * A grid image: its tag holds its place in paths.
     */
    final void onGridImageClick(final View view) {
        this.viewImage((Integer) view.getTag(), this.paths);
    }

    final void onTaggedImageClick(final View view) {
        this.viewImage((Integer) view.getTag(), this.paths);
    }

    /**
     * Favour and cancel on the favour buttons. count is the number of favours without the current
     * user.
     */
    final void onFavouredBarClick(final CommunityService.NewsDetail detail, final int count, final View view) {
        this.toggleFavour(detail, count);
    }

    final void onFavouredHeaderClick(final CommunityService.NewsDetail detail, final int count, final View view) {
        this.toggleFavour(detail, count);
    }

    final void onUnfavouredBarClick(final CommunityService.NewsDetail detail, final int count, final View view) {
        this.toggleFavour(detail, count);
    }

    final void onUnfavouredHeaderClick(final CommunityService.NewsDetail detail, final int count, final View view) {
        this.toggleFavour(detail, count);
    }

    /**
     * Without favour permission the favour buttons only show the configured message.
     */
    final void onFavourLimitClick(final View view) {
        this.toast(RemoteConfig.getConfig().get("limit_sns_send_favour_content"), Toast.LENGTH_SHORT);
    }

    /**
     * The send button of the reply box.
     */
    final void onSendClick(final View view) {
        this.reply();
    }

    /**
     * The comment and reply buttons open the reply box.
     */
    final void onCommentClick(final String text, final View view) {
        this.showReplyView(text);
    }

    final void onReplyClick(final String text, final View view) {
        this.showReplyView(text);
    }

    /**
     * The author's delete button: asks to confirm, then deletes through delNews.
     */
    final void onDeleteClick(final CommunityService.NewsDetail detail, final View clickView) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        final View view = View.inflate(getActivity(), R.layout.dialog_confirm_del, null);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        final TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确认删除吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(DeleteNewsDialogClick.create(dialog));
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(DeleteNewsConfirmClick.create(this, dialog, detail));
    }

    /**
     * "All favourers": opens the list of users who favoured the post.
     */
    final void onAllFavourersClick(final CommunityService.NewsDetail detail, final View view) {
        Intent intent = new Intent(getActivity(), NewsFavorsActivity.class);
        intent.putExtra("news", GsonHolder.gson.fromJson(GsonHolder.gson.toJson(detail), com.evnonix.api.CommunityService.NewsDetail.class));
        intent.putExtra("forum_type", mForumType);
        startActivity(intent);
    }

    /**
     * Hide, offered to inner-forum viewers.
     */
    final void onHideClick(final CommunityService.NewsDetail detail, final View view) {
        this.goHideNews(detail);
    }

    /**
     * Delete by an inner-forum viewer, through hideNews with 2.
     */
    final void onDeleteViaHideClick(final CommunityService.NewsDetail detail, final View view) {
        this.goDelNews(detail);
    }

    /**
     * The same favour toggle as the favour buttons' inline listeners in bindData.
     */
    private void toggleFavour(final CommunityService.NewsDetail detail, final int count) {
        // The tag is read from favourClick even when the tap came from favourLayout, so both
        // controls share one state. As in bindData, count excludes the viewer, giving count + 1
        // after favouring and count after cancelling.
        if (this.favourClick.getTag().equals("unfavour")) {
            this.favour(detail.news.id);
            detail.news.favour = true;
            this.favourRadio.setImageResource(R.drawable.favoured);
            if (count == 0) {
                this.favour.setText("1");
            } else {
                this.favour.setText(count + 1 + "");
            }
            this.showFavourText.setText("取消");
            this.showFavour.setImageResource(R.drawable.favoured);
            this.favourClick.setTag("favour");
            this.addFavour();
        } else {
            this.cancelFavour(detail.news.id);
            detail.news.favour = false;
            this.favourRadio.setImageResource(R.drawable.unfavoured);
            if (count == 0) {
                this.favour.setText("赞");
            } else {
                this.favour.setText(String.valueOf(count));
            }
            this.showFavourText.setText("赞");
            this.showFavour.setImageResource(R.drawable.unfavoured);
            this.favourClick.setTag("unfavour");
            this.delFavour();
        }
    }

    /**
     * A favour avatar: opens that user's main page.
     */
    final void onResetDataClick(final long id, final String text, final View view) {
        this.goToUserMainPage(id, text);
    }

    /**
     * Any touch on the scroll view closes the keyboard and the reply box. Returns false so the
     * ScrollView still scrolls.
     */
    final boolean onInitViewsTouch(final View view, final MotionEvent event) {
        // The same touch rule as the inline listener in initViews: DOWN, UP, MOVE or SCROLL closes
        // the reply box and keyboard.
        if (event.getAction() == MotionEvent.ACTION_SCROLL || event.getAction() <= MotionEvent.ACTION_MOVE) {
            DeviceUtils.hideKeyboard(getActivity());
            actionLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
            resizeCommentList();
        }
        return false;
    }

    /**
     * Results of favour(id) and cancelFavour(id): the UI has already changed, so only a failure
     * shows a message.
     */
    final void onFavourResult(final CommunityService.FavourResult rtResult) {
        if (!rtResult.success) {
            this.toast(rtResult.rt_msg, Toast.LENGTH_SHORT);
        }
    }

    final void onFavourError(final Throwable throwable) {
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    final void onCancelFavourResult(final CommunityService.FavourResult rtResult) {
        if (!rtResult.success) {
            this.toast(rtResult.rt_msg, Toast.LENGTH_SHORT);
        }
    }

    final void onCancelFavourError(final Throwable throwable) {
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    /**
     * A further page of comments (tryLoadingMoreComments). has == false ends paging.
     */
    final void onCommentListResult(final CommunityService.CommentListResult comments) {
        // Paging result: clears loading, sets allLoading from has, appends the page and restores
        // the button text.
        this.loading = false;
        if (comments.has) {
            allLoading = false;
        } else {
            allLoading = true;
            this.showMore.setVisibility(View.GONE);
            this.showMoreLine.setVisibility(View.GONE);
        }
        ((CommentAdapter) this.comments.getAdapter()).addComments(comments.comments);
        resizeCommentList();
        textViewLoadMoreComments.setText("查看更多评论");
    }

    final void onCommentListError(final Throwable throwable) {
        textViewLoadMoreComments.setText("查看更多评论");
        this.loading = false;
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    /**
     * A sent comment or reply (reply(String) and replyComment). It is added to the list only when
     * every comment is already loaded.
     */
    final void onSnsCommentResult(final CommunityService.SnsCommentResult commentResult) {
        this.hideLoadingDialog();
        if (commentResult.success) {
            if (newsDetail.news.comment_count <= comments.getAdapter().getCount()) {
                ((CommentAdapter) comments.getAdapter()).addComment(commentResult.comment);
            }
            commentContent.setText("");
        } else {
            this.toast(commentResult.rt_msg, Toast.LENGTH_SHORT);
        }
        this.actionLayout.setVisibility(View.VISIBLE);
        this.replyLayout.setVisibility(View.GONE);
        // comment_count rises after the add check, so that check compares against the old total.
        if (commentResult.success) {
            this.newsDetail.news.comment_count++;
        }
        resizeCommentList();
        clearCache();
    }

    final void onReplyError(final Throwable throwable) {
        this.hideLoadingDialog();
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    final void onReplyCommentResult(final CommunityService.SnsCommentResult commentResult) {
        // A reply to a comment is handled exactly like a new comment.
        this.onSnsCommentResult(commentResult);
    }

    final void onReplyCommentError(final Throwable throwable) {
        this.hideLoadingDialog();
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    /**
     * Cancel buttons of the delete and hide dialogs.
     */
    static void onDeleteNewsDialogClick(final Dialog dialog, final View view) {
        dialog.dismiss();
    }

    static void onHideNewsDialogClick(final Dialog dialog, final View view) {
        dialog.dismiss();
    }

    static void onDeleteCancelClick(final Dialog dialog, final View view) {
        dialog.dismiss();
    }

    /**
     * Confirm button of the author's delete dialog.
     */
    final void onDeleteNewsConfirmClick(final Dialog dialog, final CommunityService.NewsDetail detail, final View view) {
        dialog.dismiss();
        this.showLoadingDialog("删除中...", true);
        // The author's delete through delNews. The post is captured in the lambda so
        // onDeleteResult can broadcast its id.
        communityService.delNews(detail.news.id).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDeleteResult(detail, result), this::onDeleteError);
    }

    final void onDeleteConfirmClick(final Dialog dialog, final CommunityService.NewsDetail detail, final View view) {
        this.onDeleteNewsConfirmClick(dialog, detail, view);
    }

    /**
     * On failure the server message is shown and the screen stays open. On success onNewsGone
     * closes it.
     */
    final void onDeleteResult(final CommunityService.NewsDetail detail, final CommunityService.DelNewsResult rtResult) {
        hideLoadingDialog();
        if (!rtResult.success) {
            this.toast(rtResult.rt_msg, Toast.LENGTH_SHORT);
        } else {
            this.onNewsGone(detail, R.string.del_success);
        }
    }

    final void onDeleteError(final Throwable throwable) {
        hideLoadingDialog();
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    /**
     * Confirm button of the hide dialog (goHideNews): hideNews with 1.
     */
    final void onHideNewsConfirmClick(final Dialog dialog, final CommunityService.NewsDetail detail, final View view) {
        dialog.dismiss();
        this.showLoadingDialog("隐藏中...", false);
        // hideNews with 1 hides the post. goDelNews sends 2 to the same call for an inner-forum
        // delete.
        this.communityService.hideNews(detail.news.id, 1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onHideResult(detail, result), this::onHideError);
    }

    /**
     * Results of goDelNews (hideNews with 2).
     */
    final void onDeleteViaHideResult(final CommunityService.NewsDetail detail, final CommunityService.HideResult hideNewsResult) {
        this.onHideNewsResult(detail, hideNewsResult, R.string.del_success);
    }

    final void onDeleteViaHideError(final Throwable throwable) {
        this.hideLoadingDialog();
        this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
    }

    /**
     * Results of goHideNews (hideNews with 1).
     */
    final void onHideResult(final CommunityService.NewsDetail detail, final CommunityService.HideResult hideNewsResult) {
        this.onHideNewsResult(detail, hideNewsResult, R.string.hide_success);
    }

    final void onHideError(final Throwable throwable) {
        this.onDeleteViaHideError(throwable);
    }

    /**
     * Shared by hide and delete-via-hide. The caller passes the success text, and the failure text
     * is read from ret_msg.
     */
    private void onHideNewsResult(final CommunityService.NewsDetail detail, final CommunityService.HideResult hideNewsResult, final int successText) {
        this.hideLoadingDialog();
        if (!hideNewsResult.success) {
            this.toast(hideNewsResult.ret_msg, Toast.LENGTH_SHORT);
        } else {
            this.onNewsGone(detail, successText);
        }
    }

    /**
     * After a delete or hide: the same broadcast as the inline handlers tells the lists to drop
     * the post, and the screen closes.
     */
    private void onNewsGone(final CommunityService.NewsDetail detail, final int successText) {
        // The toast is shown before finish() so its text resource is read while the fragment still
        // has its activity.
        this.toast(this.getResources().getString(successText), Toast.LENGTH_SHORT);
        final Intent intent = new Intent("TTYC_DELETE_NEWS_BROADCAST");
        intent.putExtra("news_id", detail.news.id);
        TTYCApplication.getInstance().sendBroadcast(intent);
        this.getActivity().finish();
    }

    /**
     * Row views looked up once per inflated row and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    static class CommentHolder {
        TextView content;
        //评论者
        RoundUserHeadView fromUser;
        //回复
        TextView reply;
        //源评论者
        RoundUserHeadView toUser;
    }

    /**
     * Lists the post's comments from the same List object as newsDetail.comments. Each change
     * method edits that list and then calls notifyDataSetChanged so the rows redraw.
     */
    class CommentAdapter extends BaseAdapter {
        List<CommunityService.Comment> commentList;

        CommentAdapter(final List<CommunityService.Comment> commentList) {
            this.commentList = commentList;
        }

        public void addComment(final CommunityService.Comment comment) {
            this.commentList.add(comment);
            CommentAdapter.this.notifyDataSetChanged();
        }

        public void addComments(final List<CommunityService.Comment> list) {
            this.commentList.addAll(list);
            CommentAdapter.this.notifyDataSetChanged();
        }

        public void delComments(int position) {
            // remove(int) removes by position. The position must still match the row when the
            // delete result arrives.
            this.commentList.remove(position);
            CommentAdapter.this.notifyDataSetChanged();
        }

        /**
         * The commenter's head in a row: opens that user's main page.
         */
        final void onFromUserClick(final long id, final String name, final View view) {
            NewsDetailFragment.this.goToUserMainPage(id, name);
        }

        /**
         * The replied-to user's head in a row: opens that user's main page.
         */
        final void onToUserClick(final long id, final String name, final View view) {
            NewsDetailFragment.this.goToUserMainPage(id, name);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which resizeCommentList reads as no comments.
            return (null == this.commentList) ? 0 : this.commentList.size();
        }

        @Override
        public CommunityService.Comment getItem(final int index) {
            return this.commentList.get(index);
        }

        @Override
        public long getItemId(final int index) {
            // The item id is the comment's server id. tryLoadingMoreComments uses the last one as
            // its paging cursor.
            return this.commentList.get(index).id;
        }

        @Override
        public View getView(final int index, View convertView, final ViewGroup parent) {
            final CommentHolder holder;
            final View view;
            // A new row is inflated only when there is no recycled view. Otherwise the holder kept
            // in the recycled view's tag is reused.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_item_news_comment, parent, false);
                holder = new CommentHolder();
                view.setTag(holder);
                holder.fromUser = (RoundUserHeadView) view.findViewById(R.id.from_user);
                holder.toUser = (RoundUserHeadView) view.findViewById(R.id.to_user);
                holder.reply = (TextView) view.findViewById(R.id.reply);
                holder.content = (TextView) view.findViewById(R.id.content_reply);
            } else {
                holder = (CommentHolder) (view = convertView).getTag();
            }
            final CommunityService.Comment comment = this.commentList.get(index);
            // A comment without comment_user leaves the from-user head showing whatever the
            // recycled row held before.
            if (comment.comment_user != null) {
                final long id = comment.comment_user.id;
                final String name = comment.comment_user.name;
                holder.fromUser.updateWithPerson(comment.comment_user);
                holder.fromUser.setTextSize(size);
                holder.fromUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        NewsDetailFragment.this.goToUserMainPage(id, name);
                    }
                });
            }
            // Type 1 hides the reply marker and target head. Other types show them and fill them
            // from target_user. Both branches set visibility, so a recycled row never keeps the
            // other type's state.
            if (comment.type == 1) {
                holder.reply.setVisibility(View.GONE);
                holder.toUser.setVisibility(View.GONE);
            } else {
                holder.reply.setVisibility(View.VISIBLE);
                holder.toUser.setVisibility(View.VISIBLE);
                holder.toUser.updateWithPerson(comment.target_user);
                holder.toUser.setTextSize(size);
                final long id = comment.target_user.id;
                final String name = comment.target_user.name;
                // A new listener is set on every bind so a recycled row opens the user of the
                // comment it now shows.
                holder.toUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        NewsDetailFragment.this.goToUserMainPage(id, name);
                    }
                });
            }
            holder.content.setText(comment.content);
            view.requestLayout();
            return view;
        }
    }
}
