/*
 * Caches child-view lookups on a list row's root view by storing a SparseArray of id to view in
 * its tag, so findViewById runs once per id for each row view.
 */
package com.evnonix.utils;

import android.util.SparseArray;
import android.view.View;

public final class ViewCache {
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View convertView, int id) {
		// The tag must be unused or already this cache; any other tag object makes the cast fail.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			// A missing id is stored as null, so it is looked up again on the next call.
			views.put(id, view);
		}

		return (T) view;
	}
}
