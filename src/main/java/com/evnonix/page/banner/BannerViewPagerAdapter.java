/*
 * Feeds a ViewPager one BannerFragment per banner, each built fresh in getItem with its Banner
 * passed as a fragment argument. The list is never empty: the constructor and setBanners both fall
 * back to one freshly built Banner, so the pager always has a page.
 */
package com.evnonix.page.banner;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evnonix.api.CityConfigService;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for ViewPager to show banner
 */
public class BannerViewPagerAdapter extends FragmentStatePagerAdapter {
  // 如果为 null 显示默认图片
  private List<CityConfigService.Banner> banners;

  public BannerViewPagerAdapter(FragmentManager fm) {
    super(fm);
    banners = Collections.singletonList(new CityConfigService.Banner());
  }

  @Override
  public int getCount() {
    return banners.size();
  }

  @Override
  public Fragment getItem(int position) {
    final Fragment fragment = new BannerFragment();

    final Bundle args = new Bundle();
    args.putSerializable("banner", banners.get(position));

    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a list given
    // to setBanners replaces the old fragments.
    return POSITION_NONE;
  }

  @Override
  public void restoreState(Parcelable arg, ClassLoader loader) {
    super.restoreState(arg, loader);
  }

  @Override
  public Parcelable saveState() {
    // No fragment state is saved, so restored pages are rebuilt from getItem with only their
    // arguments.
    return null;
  }

  public void setBanners(List<CityConfigService.Banner> banners) {
    if (banners == null || banners.isEmpty()) {
      // 如果为空，显示默认图片
      this.banners = Collections.singletonList(new CityConfigService.Banner());
    } else {
      this.banners = banners;
    }
    notifyDataSetChanged();
  }
}
