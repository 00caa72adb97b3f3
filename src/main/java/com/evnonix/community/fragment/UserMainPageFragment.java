/*
 * Shows one community user's profile as a list: a header with that user's avatar, badges, car
 * details and counts, then their posts in pages of ten, and a footer that shows loading, no-more
 * or no-posts text. refreashList loads the first page and fills the header. A scroll listener then
 * fetches later pages, passing the id of the last post received as the cursor. The loading and
 * allLoading flags keep two page requests from overlapping. Each row can toggle a like, open the
 * post detail, open images full screen, or delete the viewer's own post. A delete ends in a
 * broadcast that each registered instance handles by dropping the post from its adapter.
 */
package com.evnonix.community.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.newpage.community.utils.PermissionHelper;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.service.CommunityService;
import com.evnonix.service.CommunityService.Comment;
import com.evnonix.service.CommunityService.NewsDetail;
import com.evnonix.service.CommunityService.SnsUser;
import com.evnonix.service.CommunityService.TTYCImage;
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
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class UserMainPageFragment extends BaseListFragment {

	/**
	 * Assigned only when the first page returns at least one post, so deleteNews(long) does
	 * nothing when that page was empty.
	 */
	NewsAdapter theAdapter;
	long userId;
	CommunityService communityService;
	View header;
	// 基本信息的header

	long startId = 0;
	/**
	 * Number of posts asked for in each request, both for the first page and for every later page.
	 */
	int pageSize = 10;
	/**
	 * Set from the negated has flag of the last response; once true, the scroll listener stops
	 * asking for pages.
	 */
	boolean allLoading;
	/**
	 * The same list object is handed to the adapter in refreashList, so later pages appended
	 * through NewsAdapter.add grow this list too.
	 */
	private List<NewsDetail> newses = new ArrayList<CommunityService.NewsDetail>();
	/**
	 * Set while a request is in flight so the scroll listener cannot start a second page request.
	 * refreashList also sets it, so paging waits for the first load.
	 */
	boolean loading = false;
	View footer;
	TextView tvLoadMore, tvNoMore, tvNoNews;
	/**
	 * Id passed as the first argument to both comment calls; reply() and replyComment() read it
	 * when sending.
	 */
	long replyId = 0;
	int newsSort = 0;
	/**
	 * Zero makes reply() comment directly with replyId; any other value makes it reply to that
	 * comment instead.
	 */
	long commentId = 0;
	long myId;

	/**
	 * Fires for the delete broadcast sent after a successful delNews call. The news_id extra
	 * defaults to 0 when absent, and deleteNews(long) then matches nothing unless some post has id
	 * 0.
	 */
	private BroadcastReceiver deleteNewsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra("news_id", 0);
			deleteNews(id);
		}
	};
	/**
	 * Read from the "type" argument. It is forwarded as the "forum_type" extra to every activity
	 * this fragment starts and passed to PermissionHelper for the like and comment checks.
	 */
	public int mForumType;

	/**
	 * Sums the natural height of every adapter row, measured with unspecified specs (0, 0), and
	 * adds one divider between each pair of rows. For example, 3 rows of 100 px with a 2 px
	 * divider give 300 + 2 * 2 = 304 px. The list is then forced to that height.
	 */
	private void autoFitHeight(ListView lv) {
		int totalHeight = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View listItem = lv.getAdapter().getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + (lv.getDividerHeight() * (lv.getAdapter().getCount() - 1));
		lv.setLayoutParams(params);
	}

	private void goToUserMainPage(long userId, String name) {
		Intent intent = new Intent(getActivity(), UserMainPageActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", name);
		intent.putExtra("forum_type", mForumType);
		startActivity(intent);
	}

	/**
	 * The bundle keys written here are the ones onCreate reads back, so the two must change
	 * together.
	 */
	public static UserMainPageFragment newInstance(long userId, long myId, int forum_type) {
		UserMainPageFragment fragment = new UserMainPageFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		bundle.putLong("my_user_id", myId);
		bundle.putInt("type", forum_type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Resetting startId to 0 also blocks the scroll listener, which requires a nonzero cursor,
	 * until this response sets it again.
	 */
	private void refreashList() {
		loading = true;
		startId = 0;
		asyncRequest(() -> communityService.getPersonalNewsList(userId, 1, startId, pageSize)
				.observeOn(AndroidSchedulers.mainThread())//
				.subscribe(result -> {
					// The header is filled only when user_info is present. Inside that branch the
					// car line is built from result.carinfo as colour · model · front part, three
					// asterisks, back part.
					newses = result.news_list;
					ArrayList<TTYCImage> images = new ArrayList<>();
					RoundUserHeadView headIcon = (RoundUserHeadView) header.findViewById(R.id.head_icon);
					TextView name = (TextView) header.findViewById(R.id.name);
					ImageView core = (ImageView) header.findViewById(R.id.core);
					ImageView licence = (ImageView) header.findViewById(R.id.licence);
					ImageView car_img = (ImageView) header.findViewById(R.id.car_img);
					TextView orderCount = (TextView) header.findViewById(R.id.take_order_count);
					TextView commentStar = (TextView) header.findViewById(R.id.comment_star);
					TextView carinfo = (TextView) header.findViewById(R.id.car_info);

					// Badge rules: core_driver 1 picks the core icon, otherwise the normal one;
					// driver 1 shows the badge and car line, otherwise the badge is GONE and the
					// car line INVISIBLE; each check flag of 1 shows its icon.
					SnsUser user_info = result.user_info;
					if (user_info != null) {
						headIcon.updateWithPerson(user_info, false);
						if (!StringUtils.isEmpty(user_info.icon)) {
							TTYCImage image = new TTYCImage();
							image.src = user_info.icon;
							images.add(image);
							// The index counts from 0, so the single head icon is passed as 0.
							int position = images.size() - 1;
							// Only an avatar with a non-empty icon becomes tappable, and it opens
							// a one-image list at index 0.
							headIcon.setOnClickListener(v -> {
								viewImage(position, images);
							});
						}
					name.setText(user_info.name);
					if (user_info.core_driver == 1) {// 核心车主
						core.setImageResource(R.drawable.core_driver);
					} else {
						core.setImageResource(R.drawable.normal_driver);
					}
					if (user_info.driver == 1) {// 车主
						core.setVisibility(View.VISIBLE);
						carinfo.setVisibility(View.VISIBLE);
					} else {// 普通乘客
						core.setVisibility(View.GONE);
						carinfo.setVisibility(View.INVISIBLE);
					}
					if (user_info.driver_licence_check == 1) {// 证件已经审核
						licence.setVisibility(View.VISIBLE);
					} else {
						licence.setVisibility(View.GONE);
					}
					if (user_info.driver_car_image_check == 1) {// 车辆已经审核
						car_img.setVisibility(View.VISIBLE);
					} else {
						car_img.setVisibility(View.GONE);
					}
					carinfo.setText(result.carinfo.carcolor + " · " + result.carinfo.model + " · " + result.carinfo.carnumfront + "***" + result.carinfo.carnumback);
					orderCount.setText(user_info.receive_count + "次");
					commentStar.setText(user_info.score + "星");
					}
					// 显示数据
					if (newses != null && newses.size() > 0) {
						// On a non-empty page the cursor becomes the id of the last post. For
						// example, a page ending with post 812 makes the next request start from
						// 812.
						theAdapter = new NewsAdapter(newses);
						setListAdapter(theAdapter);
						getListView().setDividerHeight(0);
						getListView().setSelector(getResources().getDrawable(R.drawable.list_selector));
						startId = result.news_list.get(result.news_list.size() - 1).news.id;
					} else {
						// An empty or null page still gets an adapter; getCount treats a null list
						// as 0 rows, so the list shows only header and footer.
						setListAdapter(new NewsAdapter(newses));
						getListView().setDividerHeight(0);
					}
					loading = false;
					// The footer shows the no-more text when the server reports nothing left,
					// otherwise the load-more text.
					allLoading = !result.has;
					if (!result.has) {
						footer.findViewById(R.id.order_empty).setVisibility(View.VISIBLE);
					} else {
						tvLoadMore.setVisibility(View.VISIBLE);
					}
					// With no posts at all, the no-more text is swapped for the no-posts text,
					// worded differently when myId equals userId.
					if (newses == null || newses.size() == 0) {
						footer.findViewById(R.id.order_empty).setVisibility(View.GONE);
						footer.findViewById(R.id.news_empty).setVisibility(View.VISIBLE);
						if (myId == userId) {
							tvNoNews.setText("您还没有发帖哦");
						} else {
							tvNoNews.setText("囧，他连一个帖子都没发过");
						}
					}
				}, error -> {
					toast(ErrorMessages.getMessage(error), 0);
					loading = false;
				}));
	}

	/**
	 * Registered on the application context, so the receiver does not depend on this fragment's
	 * view. onDestroy must unregister it on the same context.
	 */
	private void registerDeleteNewsReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("TTYC_DELETE_NEWS_BROADCAST");
		TTYCApplication.mContext.registerReceiver(deleteNewsReceiver, filter);
	}

	/**
	 * Comments directly under the post replyId. On success it clears the activity's input and
	 * hides the keyboard. On a rejected result it toasts the server message. Either way the send
	 * button comes back and the reply bar is hidden; a network error only toasts and leaves both
	 * as they are.
	 */
	private void reply(String content) {
		communityService.comment(replyId, content).observeOn(AndroidSchedulers.mainThread())//
				.subscribe((result) -> {
					if (result.success) {
						((EditText) getActivity().findViewById(R.id.text_input)).setText("");
						DeviceUtils.hideKeyboard(getActivity());
					} else {
						toast(result.rt_msg, 0);
					}
					getActivity().findViewById(R.id.send_news).setVisibility(View.VISIBLE);
					getActivity().findViewById(R.id.reply_layout).setVisibility(View.GONE);
				}, (err) -> {
					toast(ErrorMessages.getMessage(err), 0);
				});
	}

	/**
	 * 回复的评论
	 */
	private void replyComment(String content) {
		// Same flow as reply(String), but the call also carries commentId so the text is attached
		// as an answer to that comment.
		communityService.comment(replyId, commentId, content).observeOn(AndroidSchedulers.mainThread())//
				.subscribe((result) -> {
					if (result.success) {
						((EditText) getActivity().findViewById(R.id.text_input)).setText("");
						DeviceUtils.hideKeyboard(getActivity());
					} else {
						toast(result.rt_msg, 0);
					}
					getActivity().findViewById(R.id.send_news).setVisibility(View.VISIBLE);
					getActivity().findViewById(R.id.reply_layout).setVisibility(View.GONE);
				}, (err) -> {
					toast(ErrorMessages.getMessage(err), 0);
				});
	}

	private void tryLoadingMore() {
	}

	private void viewImage(int position, ArrayList<TTYCImage> images) {
		Intent intent = new Intent(getActivity(), ShowImagesActivity.class);
		// The images travel as JSON in the "images" extra, which ShowImagesActivity reads, with
		// the start index.
		intent.putExtra("index", position);
		intent.putExtra("images", GsonHolder.gson.toJson(images));
		startActivity(intent);
	}

	/**
	 * 取消点赞
	 */
	void cancelFavour(long id) {
		communityService.favour(id, 2).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
			if (!result.success) {
				toast(result.rt_msg, 0);
			}
		} ,err -> toast(ErrorMessages.getMessage(err), 0));
	}

	/**
	 * Linear search of the adapter rows for the first post with this id; the break stops after one
	 * removal even if ids repeat.
	 */
	void deleteNews(long id) {
		if (theAdapter != null) {
			for (int i = 0; i < theAdapter.getCount(); i++) {
				NewsDetail news = theAdapter.getItem(i);
				if (news.news.id == id) {
					deleteNews(news);
					break;
				}
			}
		}
	}

	/**
	 * Removal goes through List.remove(Object), so it depends on the post's equals. When the last
	 * row goes and no load-more text is showing, the footer switches to the no-posts text.
	 */
	void deleteNews(NewsDetail news) {
		theAdapter.remove(news);
		if (theAdapter.getCount() == 0 && tvLoadMore.getVisibility() == View.GONE) {
			tvNoNews.setVisibility(View.VISIBLE);
			tvNoMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 点赞
	 */
	void favour(long id) {
		communityService.favour(id, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
			if (!result.success) {
				toast(result.rt_msg, 0);
			}
		} ,err -> toast(ErrorMessages.getMessage(err), 0));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pages when the last visible position is within 3 of the end. totalItemCount
				// includes the header and footer views. For example, first 5 and visible 6 with
				// total 14 gives 11 >= 11, so a request starts. startId != 0 blocks paging before
				// the first page has set a cursor.
				if (!allLoading && !loading && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && startId != 0) {
					loading = true;
					tvLoadMore.setText("加载中...");
					tvLoadMore.setVisibility(View.VISIBLE);
					// Only this paging request goes through needLogin; the first-page request in
					// refreashList does not.
					asyncRequest(() -> needLogin(() -> communityService.getPersonalNewsList(userId, 1, startId, pageSize))//
							.observeOn(AndroidSchedulers.mainThread())//
							.subscribe((result) -> {
								tvLoadMore.setText("加载更多");
								tvLoadMore.setVisibility(View.GONE);
								allLoading = !result.has;
								// An empty page leaves the cursor unchanged, and the has flag
								// alone decides whether paging continues.
								if (result.news_list != null && result.news_list.size() > 0) {
									startId = result.news_list.get(result.news_list.size() - 1).news.id;
									((NewsAdapter) getListAdapter()).add(result.news_list);
								}
								if (!result.has) {
									tvLoadMore.setVisibility(View.GONE);
									tvNoMore.setVisibility(View.VISIBLE);
								} else {
									tvLoadMore.setVisibility(View.VISIBLE);
									tvNoMore.setVisibility(View.GONE);
								}
								loading = false;
							}, (err) -> {
								tvLoadMore.setText("加载更多");
								err.printStackTrace();
								// This error code with this exact server message leads to a toast
								// and the login screen. loading is left true in this branch, so no
								// further pages are requested while this fragment stays alive.
								if (err instanceof HttpIssueException && ((HttpIssueException) err).code == 6 && ((HttpIssueException) err).message.equals("获取用户信息失败")) {
									toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
								} else {
									toast(ErrorMessages.getMessage(err), 0);
									loading = false;
								}
							}));
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so deletions are handled for the whole
		// fragment lifetime, not just while the view exists.
		registerDeleteNewsReceiver();
		communityService = restAdapter.create(CommunityService.class);
		// All three values come from the bundle built by newInstance. The ids default to 0 when
		// absent, and getArguments() must not be null here.
		userId = getArguments().getLong("user_id", 0);
		myId = getArguments().getLong("my_user_id", 0);
		mForumType = getArguments().getInt("type");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TTYCApplication.mContext.unregisterReceiver(deleteNewsReceiver);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setAdapter(null);
		// The header is added before the footer, and both go in before refreashList sets an
		// adapter, so every adapter set later sits between them.
		header = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_user_main_sns_header, null);
		getListView().addHeaderView(header);
		footer = getLayoutInflater(savedInstanceState).inflate(R.layout.layout_sns_user_main_page_footer, null);
		// Passing null still marks the footer clickable, so taps on it are taken by the footer
		// view.
		footer.setOnClickListener(null);
		tvLoadMore = (TextView) footer.findViewById(R.id.tv_load_more);
		tvNoMore = (TextView) footer.findViewById(R.id.order_empty);
		tvNoNews = (TextView) footer.findViewById(R.id.news_empty);
		// All three footer texts start hidden; refreashList or the scroll listener shows the one
		// that fits.
		tvNoMore.setVisibility(View.GONE);
		tvNoNews.setVisibility(View.GONE);
		tvLoadMore.setVisibility(View.GONE);
		getListView().addFooterView(footer);
		refreashList();
	}

	/**
	 * 回复或回复他人的评论
	 */
	public void reply() {
		String content = ((EditText) getActivity().findViewById(R.id.text_input)).getText().toString();

		if (commentId == 0) {
			reply(content);
		} else {
			replyComment(content);
		}
	}

	/**
	 * Caches one news row's child views. imageViews always holds the nine image slots in order
	 * view_img1 to view_img9.
	 */
	static class ViewHolder {
		TextView content;
		LinearLayout del;
		// 删除
		ArrayList<ImageView> imageViews = new ArrayList<>();
		// 9张图片
		TextView favour;
		// 赞
		TextView comment;
		// 回复
		ImageView favourRadio;
		// 点赞按钮
		LinearLayout newsLinear;
		// 整个一条消息
		TextView time;
		LinearLayout clickFavour;
		// 点赞的线性布局
		LinearLayout clickComment;
		// 评论的线性布局
	}

	/**
	 * Caches one comment row's child views: the author avatar, the optional target avatar with its
	 * reply label, and the text.
	 */
	static class CommentHolder {
		RoundUserHeadView fromUser;
		RoundUserHeadView toUser;
		TextView reply;
		TextView content;
	}

	/**
	 * Binds comments to rows. type 1 rows show only the author; any other type also shows the
	 * target user. Both avatars open that user's page.
	 */
	class CommentAdapter extends BaseAdapter {

		List<Comment> commentList;

		CommentAdapter(List<Comment> commentsList) {
			commentList = commentsList;
		}

		/**
		 * Removes by index and refreshes; the position must be within 0 to getCount() - 1.
		 */
		public void delComments(int position) {
			commentList.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return commentList == null ? 0 : commentList.size();
		}

		@Override
		public Comment getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return commentList.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_item_news_comment, parent, false);
				CommentHolder holder = new CommentHolder();
				convertView.setTag(holder);
				holder.fromUser = (RoundUserHeadView) convertView.findViewById(R.id.from_user);
				holder.toUser = (RoundUserHeadView) convertView.findViewById(R.id.to_user);
				holder.reply = (TextView) convertView.findViewById(R.id.reply);
				holder.content = (TextView) convertView.findViewById(R.id.content_reply);
			}

			CommentHolder holder = (CommentHolder) convertView.getTag();
			Comment comment = commentList.get(position);
			// The author avatar is rebound only when comment_user is present, so on a recycled row
			// without an author it keeps its earlier state.
			if (comment.comment_user != null) {
				holder.fromUser.updateWithPerson(comment.comment_user);
				// The id and name are copied into locals so the listener opens the user of this
				// comment, not of whatever comment the row shows later.
				long userId = comment.comment_user.id;
				String name = comment.comment_user.name;
				holder.fromUser.setOnClickListener((v) -> {
					goToUserMainPage(userId, name);
				});
			}
			if (comment.type == 1) {
				// 如果是评论
				holder.reply.setVisibility(View.GONE);
				holder.toUser.setVisibility(View.GONE);
			} else {
				holder.reply.setVisibility(View.VISIBLE);
				holder.toUser.setVisibility(View.VISIBLE);
				holder.toUser.updateWithPerson(comment.target_user);
				long userId = comment.target_user.id;
				String name = comment.target_user.name;
				holder.toUser.setOnClickListener((v) -> {
					goToUserMainPage(userId, name);
				});
			}
			holder.content.setText(comment.content);
			return convertView;
		}
	}

	/**
	 * Binds posts to rows. It shares its list with the fragment, so add and remove change newses
	 * as well.
	 */
	class NewsAdapter extends BaseAdapter {

		List<NewsDetail> messageList;

		NewsAdapter(List<NewsDetail> messages) {
			messageList = messages;
		}

		/**
		 * Appends a later page in server order and refreshes the list.
		 */
		public void add(List<NewsDetail> newsList) {
			messageList.addAll(newsList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messageList == null ? 0 : messageList.size();
		}

		@Override
		public NewsDetail getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return messageList.get(position).news.id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Built fresh for every bind and shared by all image listeners of this row, so tapping
			// the k-th image opens the viewer at index k over this post's images.
			final ArrayList<TTYCImage> images = new ArrayList<>();
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_item_news_user_main, parent, false);
				ViewHolder holder = new ViewHolder();
				convertView.setTag(holder);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.del = (LinearLayout) convertView.findViewById(R.id.del_news);
				holder.favour = (TextView) convertView.findViewById(R.id.favor_count);
				holder.comment = (TextView) convertView.findViewById(R.id.comment_count);
				holder.favourRadio = (ImageView) convertView.findViewById(R.id.favor_radio);
				holder.newsLinear = (LinearLayout) convertView.findViewById(R.id.news_linear);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.clickFavour = (LinearLayout) convertView.findViewById(R.id.click_favour);
				holder.clickComment = (LinearLayout) convertView.findViewById(R.id.click_comment);
				// 特殊的view设置
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img1));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img2));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img3));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img4));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img5));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img6));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img7));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img8));
				holder.imageViews.add((ImageView) convertView.findViewById(R.id.view_img9));
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			final NewsDetail news = messageList.get(position);

			if (!StringUtils.isEmpty(news.news.content)) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(news.news.content);
			} else {
				holder.content.setVisibility(View.GONE);
			}

			final List<TTYCImage> msgImages = news.news.images;
			// Rows are recycled, so all nine slots are hidden first; otherwise a slot from an
			// earlier post with more images would stay visible.
			for (ImageView imageView : holder.imageViews) {
				imageView.setVisibility(View.GONE);
			}
			ArrayList<ImageView> imageViews = holder.imageViews;

			// One image uses slot 0 sized by aspect ratio: h > w takes the tall size, h < w the
			// wide size, and equal sides the square size. For example, w 400 and h 800 pick the
			// tall branch. The image is resized to its own w and h and then centre-cropped into
			// the slot.
			if (msgImages.size() == 1) {
				TTYCImage msgImage = msgImages.get(0);
				final ImageView imageView = imageViews.get(0);
				View singleImage = View.inflate(getActivity(), R.layout.view_single_image_news, null);
				// 解析图片资源
				if (msgImage.h > msgImage.w) {// 长图
					// 显示长图
					imageView.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_max_small);
					layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_max_big);
					imageView.setLayoutParams(layoutParams);
					Picasso.with(getActivity()).load(msgImage.src).resize(msgImage.w, msgImage.h).centerCrop().into(imageView);
					imageView.requestLayout();
				} else if (msgImage.h < msgImage.w) {// 长宽图
					// 显示长宽比图
					imageView.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_max_big);
					layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_max_small);
					imageView.setLayoutParams(layoutParams);
					Picasso.with(getActivity()).load(msgImage.src).resize(msgImage.w, msgImage.h).centerCrop().into(imageView);
					imageView.requestLayout();
				} else {
					imageView.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
					layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
					imageView.setLayoutParams(layoutParams);
					Picasso.with(getActivity()).load(msgImage.src).resize(msgImage.w, msgImage.h).centerCrop().into(imageView);
					imageView.requestLayout();
				}
				imageView.requestLayout();
				// A single image is opened at index 0 over the post's own list, cast to ArrayList
				// for viewImage.
				imageView.setOnClickListener(v -> {
					viewImage(0, (ArrayList<TTYCImage>) msgImages);
				});
			} else {
				// Exactly four images skip slot index 2, so they land in the first, second, fourth
				// and fifth views; any other count fills slots from the first in order.
				if (msgImages.size() == 4) {
					imageViews = new ArrayList<>();
					imageViews.add(holder.imageViews.get(0));
					imageViews.add(holder.imageViews.get(1));
					imageViews.add(holder.imageViews.get(3));
					imageViews.add(holder.imageViews.get(4));
				}
				for (int i = 0; i < msgImages.size(); i++) {
					final TTYCImage msgImage = msgImages.get(i);
					final ImageView imageView = imageViews.get(i);
					// Grid images load a 300 by 300 scaled URL instead of the original source.
					Picasso.with(getActivity()).load(ImageUrlUtils.getScaledUrl(msgImage.src, 300, 300)).into(imageView);
					imageView.setVisibility(View.VISIBLE);
					images.add(msgImage);
					// The tag is the index counted from 0. The first image gets 0 and the third
					// gets 2. All listeners of this row share the same images list.
					imageView.setTag(Integer.valueOf(images.size() - 1));
					imageView.setOnClickListener((v) -> {
						int realPosition = (Integer) v.getTag();
						viewImage(realPosition, images);
					});
					// The single-image branch resizes slot 0, and rows are recycled, so slot 0 is
					// set back to the square size whenever it shows a grid image.
					if (i == 0) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
						layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
						layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.single_normal_width_height);
						imageView.setLayoutParams(layoutParams);
					}
					imageView.requestLayout();
				}
			}
			holder.time.setText(DateUtils.formatRelativeTime(news.news.time));
			// The delete control appears only on posts whose author id equals myId.
			if (news.user_info.id == myId) {
				// 显示删除
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.del.setVisibility(View.GONE);
			}
			// A zero count shows the label string instead of a number; the like click handler
			// later parses whichever of the two is displayed.
			if (news.news.favour_count == 0) {
				holder.favour.setText(getResources().getString(R.string.favour));
			} else {
				holder.favour.setText("" + news.news.favour_count);
			}

			if (news.news.comment_count == 0) {
				holder.comment.setText(getResources().getString(R.string.reply));
			} else {
				holder.comment.setText("" + news.news.comment_count);
			}
			// The tag on clickFavour records the row's like state; the click handler reads it to
			// choose between like and unlike and then flips it.
			if (news.news.favour) {
				// 显示已赞
				holder.favourRadio.setImageResource(R.drawable.favoured);
				holder.clickFavour.setTag("favour");
			} else {
				// 显示赞
				holder.favourRadio.setImageResource(R.drawable.unfavoured);
				holder.clickFavour.setTag("unfavour");
			}

			// Permission is checked when the row is bound, so the chosen listener stays until the
			// row is bound again.
			if (PermissionHelper.canFavourAble(mForumType)) {
				holder.clickFavour.setOnClickListener((v) -> {
					if (v.getTag().equals("unfavour")) {
						// 点赞
						favour(news.news.id);
						news.news.favour = true;
						holder.favourRadio.setImageResource(R.drawable.favoured);
						// This compares against the literal 赞, so it relies on R.string.favour
						// showing that text. For a shown count of 5, a tap shows 6 (from the
						// displayed count + 1).
						if (holder.favour.getText().equals("赞")) {
							holder.favour.setText("1");
						} else {
							holder.favour.setText("" + (Integer.parseInt(holder.favour.getText().toString()) + 1));
						}
						holder.clickFavour.setTag("favour");
					} else {
						// Unliking lowers the shown number by one. For example, "3" becomes "2",
						// "1" goes back to the label, and a label stays as it is.
						cancelFavour(news.news.id);
						// 取消点赞
						news.news.favour = false;
						holder.favourRadio.setImageResource(R.drawable.unfavoured);
						if (holder.favour.getText().equals("1")) {
							holder.favour.setText("赞");
						} else if (!holder.favour.getText().equals("赞")) {
							holder.favour.setText("" + (Integer.parseInt(holder.favour.getText().toString()) - 1));
						}
						holder.clickFavour.setTag("unfavour");
					}
				});
			} else {
				// The toast text comes from remote config under this key and is cast to String.
				holder.clickFavour.setOnClickListener((v) -> {
					toast((String) RemoteConfig.getConfig().get("limit_sns_send_favour_content"), 0);
				});
			}

			// Unlike the like control, the comment permission is checked at click time; the detail
			// screen is opened with isComment set to true.
			holder.clickComment.setOnClickListener((v) -> {
				if (PermissionHelper.canCommentAble(mForumType)) {
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("newsId", news.news.id);
					intent.putExtra("forum_type", mForumType);
					intent.putExtra("isComment", true);
					startActivity(intent);
				} else {
					toast(PermissionHelper.commentUnableHint(mForumType), 0);
				}
			});

			// Tapping anywhere else on the row opens the same detail screen without the isComment
			// extra.
			convertView.setOnClickListener((v) -> {
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("newsId", news.news.id);
				intent.putExtra("forum_type", mForumType);
				getActivity().startActivity(intent);
			});
			// Deleting needs two steps: the right button of the confirmation dialog sends delNews.
			// Only on success is the broadcast sent, and the receiver then removes the row, so
			// this handler never edits the list itself.
			holder.del.setOnClickListener((v) -> {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				View view = View.inflate(getActivity(), R.layout.dialog_confirm_del, null);
				// The content view is set after show() because the dialog window is only ready for
				// custom content once it is showing.
				Dialog dialog = builder.create();
				dialog.show();
				dialog.getWindow().setContentView(view);
				TextView message = (TextView) view.findViewById(R.id.message);
				message.setText("确认删除吗?");
				view.findViewById(R.id.left_cancel_btn).setOnClickListener((vv) -> {
					dialog.dismiss();
				});
				view.findViewById(R.id.right_cancel_btn).setOnClickListener((vv) -> {
					dialog.dismiss();
					showLoadingDialog("删除中...", false);
					communityService.delNews(news.news.id)//
							.observeOn(AndroidSchedulers.mainThread())//
							.subscribe((result) -> {
								hideLoadingDialog();
								if (!result.success) {
									toast(result.rt_msg, 0);
								} else {
									toast(getResources().getString(R.string.del_success), 0);
									Intent intent = new Intent("TTYC_DELETE_NEWS_BROADCAST");
									intent.putExtra("news_id", news.news.id);
									TTYCApplication.getInstance().sendBroadcast(intent);
								}
							}, (err) -> {
								hideLoadingDialog();
								toast(ErrorMessages.getMessage(err), 0);
							});
				});
			});

			convertView.requestLayout();// 刷新界面
			return convertView;
		}

		/**
		 * Uses List.remove(Object), so only the first element equal to the given post is removed.
		 */
		public void remove(NewsDetail news) {
			messageList.remove(news);
			notifyDataSetChanged();
		}
	}
}
