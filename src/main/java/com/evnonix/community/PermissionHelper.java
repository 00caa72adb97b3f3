/*
 * Answers per-forum permission questions from the group list cached by HeartBeatManager, matching
 * a group whose id equals the forum type. Boolean checks return that group's flag, or true when
 * there are no groups or none match. Hint methods return that group's hint, or a RemoteConfig text
 * for the action. For example, with groups 1 and 2, where group 2 has comment false,
 * canCommentAble(2) is false and canCommentAble(3) is true.
 */
package com.evnonix.community;

import com.evnonix.company.HeartBeatManager;
import com.evnonix.company.model.GroupBean;
import com.evnonix.service.CommunityService.GroupResult;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.RemoteConfig;

public class PermissionHelper {
	/**
	 * The first group with a matching id decides; later duplicates are ignored.
	 */
	public static boolean canCommentAble(int forumType) {
		GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups == null || CollectionUtils.isEmpty(groups.groups)) {
			return true;
		} else {
			for (GroupBean bean : groups.groups) {
				if (bean.id == forumType) {
					return bean.comment;
				}
			}
		}
		return true;
	}

	/**
	 * Same lookup as commenting, but it reads the favour flag.
	 */
	public static boolean canFavourAble(int forumType) {
		GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups == null || CollectionUtils.isEmpty(groups.groups)) {
			return true;
		} else {
			for (GroupBean bean : groups.groups) {
				if (bean.id == forumType) {
					return bean.favour;
				}
			}
		}
		return true;
	}

	/**
	 * Reads the submit flag; true when there is no group list or no match.
	 */
	public static boolean canSubmitAble(int forumType) {
		GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups == null || CollectionUtils.isEmpty(groups.groups)) {
			return true;
		} else {
			for (GroupBean bean : groups.groups) {
				if (bean.id == forumType) {
					return bean.submit;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the matched group's hint whatever its comment flag, so it only makes sense after
	 * canCommentAble has returned false.
	 */
	public static String commentUnableHint(int forumType) {
		GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups == null || CollectionUtils.isEmpty(groups.groups)) {
			return RemoteConfig.getConfig().get("limit_sns_send_reply_content");
		} else {
			for (GroupBean bean : groups.groups) {
				if (bean.id == forumType) {
					return bean.commentHint;

				}
			}
		}
		return RemoteConfig.getConfig().get("limit_sns_send_reply_content");
	}

	/**
	 * Falls back to the limit_sns_send_favour_content config text when no group matches.
	 */
	public static String favourUnableHint(int forumType) {
		GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups == null || CollectionUtils.isEmpty(groups.groups)) {
			return RemoteConfig.getConfig().get("limit_sns_send_favour_content");
		} else {
			for (GroupBean bean : groups.groups) {
				if (bean.id == forumType) {
					return bean.favourHint;
				}
			}
		}
		return RemoteConfig.getConfig().get("limit_sns_send_favour_content");
	}

	/**
	 * Returns the matched group's admin flag; with no groups or no match it returns true.
	 */
	public static boolean isInner(int forumType) {
		GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups == null || CollectionUtils.isEmpty(groups.groups)) {
			return true;
		} else {
			for (GroupBean bean : groups.groups) {
				if (bean.id == forumType) {
					return bean.admin;
				}
			}
		}
		return true;
	}

	/**
	 * Matched group's submit hint, or the limit_sns_send_news_content config text.
	 */
	public static String submitUnableHint(int forumType) {
		GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups == null || CollectionUtils.isEmpty(groups.groups)) {
			return RemoteConfig.getConfig().get("limit_sns_send_news_content");
		} else {
			for (GroupBean bean : groups.groups) {
				if (bean.id == forumType) {
					return bean.submitHint;

				}
			}
		}
		return RemoteConfig.getConfig().get("limit_sns_send_news_content");
	}
}
