/*
 * Feeds banners to a view pager with one BannerFragment per entry, passing each entry as that
 * fragment's "banner" argument. setBanners swaps the list and forces every page to be rebuilt.
 */
package com.evnonix.banner;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evnonix.service.CityConfigService;

import java.util.Collections;
import java.util.List;

public class BannerViewPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Starts as one empty Banner so the pager always has a page, showing the default drawable with
	 * no click action.
	 */
	private List<CityConfigService.Banner> banners=Collections.singletonList(new CityConfigService.Banner());

	public BannerViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment=new BannerFragment();
		Bundle args=new Bundle();
		args.putSerializable("banner", banners.get(position));
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
		// so replaced banners show up.
		return FragmentStatePagerAdapter.POSITION_NONE;
	}
	@Override
	public Parcelable saveState() {
		// Returning null leaves the pager no saved adapter state to hand back to restoreState.
		return null;
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}
	public void setBanners(List<CityConfigService.Banner> banners) {
		// Null or empty input falls back to the single empty banner; otherwise the caller's list
		// is kept by reference.
		if(banners==null||banners.isEmpty())
			this.banners=Collections.singletonList(new CityConfigService.Banner());
		else
			this.banners=banners;
		
		notifyDataSetChanged();
	}
}
