/*
 * Shows, read-only, the impression the user left for an order: a title naming the person, any
 * free-text comment, and three labelled radio buttons with the marked ones checked. The order id
 * and name are read from the host activity's intent in onActivityCreated. The comment is then
 * fetched through CommentService, wrapped in needLogin and asyncRequest, and applied to the views
 * on the main thread.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.service.CommentService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DriverShowCommentFragment extends BaseFragment {

	private EditText content;
	private TextView title;
	private ImageView upArrow;
	private RadioGroup level;
	private RelativeLayout contentLayout;
	private List<RadioButton> btns;
	private CommentService commentService;
	private long orderId;
	private String name;

	private void initViews(View view) {
		content = (EditText) view.findViewById(R.id.rating_content_edit);
		upArrow = (ImageView) view.findViewById(R.id.up_arrow);
		level = (RadioGroup) view.findViewById(R.id.level);
		contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
		title = (TextView) view.findViewById(R.id.name);
		btns = new ArrayList<>();
		btns.add((RadioButton) view.findViewById(R.id.level_one));
		btns.add((RadioButton) view.findViewById(R.id.level_two));
		btns.add((RadioButton) view.findViewById(R.id.level_three));
	}

	public static DriverShowCommentFragment newInstance(int type) {
		DriverShowCommentFragment f = null;
		f = new DriverShowCommentFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.evnonix.R.layout.fragment_show_driver_comment, null);
		initViews(view);
		return view;
	}

	/**
	 * The title picks her or him depending on whether the name contains "女士", so name must not be
	 * null here.
	 */
	private void setInfo(CommentService.DriverCommentInfo info) {
		if(name.contains("女士")){
			title.setText("对" + name + "的印象（不会展示给她）");
		} else {
			title.setText("对" + name + "的印象（不会展示给他）");
		}
		// An empty comment hides the whole content block rather than showing an empty field.
		if (StringUtils.isEmpty(info.content)) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			content.setText(info.content);
		}
		// Reads exactly three effects, so a list with fewer entries makes get throw. Each marked
		// effect checks its button, and a marked third effect also shows the up arrow.
		for (int i = 0; i < 3; i++) {
			btns.get(i).setText(info.effects.get(i).name);
			Log.e("setInfo", "addname" + info.effects.get(i).name);
			if (info.effects.get(i).mark) {
				btns.get(i).setChecked(true);

				if (i == 2) {
					upArrow.setVisibility(View.VISIBLE);

				}
			}
		}
	}

	private Observable<CommentService.DriverCommentInfo> showComment() {
		return commentService.getDriverComment(orderId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		commentService = restAdapter.create(CommentService.class);
		// A missing orderId extra becomes 0, and that value is still sent to the service.
		orderId = getActivity().getIntent().getLongExtra("orderId", 0);
		name = getActivity().getIntent().getStringExtra("name");
		asyncRequest(() -> {
			return needLogin(() -> showComment()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(info -> setInfo(info), throwable -> {
						// Only code 6 with exactly this message is treated as the account being
						// logged in elsewhere: the user is told to log in again and sent to the
						// login page. Every other error just shows its message.
						if (throwable instanceof HttpIssueException && ((HttpIssueException) throwable).code == 6 && ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
							toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
							LoginActivity.launchLoginPage(getActivity());
						} else {
							toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
						}
					});
		});

	}
}
