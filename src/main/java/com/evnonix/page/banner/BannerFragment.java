/*
 * Shows one banner as a full-bleed image page. The Banner comes from the "banner" argument that
 * BannerViewPagerAdapter.getItem sets, and onViewCreated loads its picture and wires the tap. Web
 * addresses open in WebViewActivity; any other URI is sent as a link that only this app's
 * activities may handle.
 */
package com.evnonix.page.banner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CityConfigService;
import com.evnonix.newpage.welcome.WebViewActivity;

public class BannerFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Built in code rather than inflated; the id lets onViewCreated find it again.
    final View view = new ImageView(container.getContext());
    view.setId(R.id.image);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final CityConfigService.Banner banner = (CityConfigService.Banner) getArguments().getSerializable("banner");

    final ImageView imageView = (ImageView) view.findViewById(R.id.image);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    // An empty image shows the bundled default at once. Otherwise Picasso shows the same default
    // while loading and if the load fails, so the page is never blank.
    if (TextUtils.isEmpty(banner.image)) {
      imageView.setImageResource(R.drawable.driver_home);
    } else {
      Picasso
          .with(getActivity())
          .load(banner.image)
          .placeholder(R.drawable.driver_home)
          .error(R.drawable.driver_home)
          .into(imageView);
    }

    if (TextUtils.isEmpty(banner.url)) {
      imageView.setOnClickListener(null);
    } else {
      imageView.setOnClickListener(v -> {
        try {
          // The prefix test matches both http and https addresses.
          if (banner.url.startsWith("http")) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", banner.url);
            startActivity(intent);
          } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Restricting the package keeps the intent inside this app; if nothing here matches,
            // the ActivityNotFoundException is caught and the tap does nothing.
            intent.setPackage(getActivity().getPackageName());
            startActivity(intent);
          }
        } catch (ActivityNotFoundException e) {
          // do nothing
        }
      });
    }
  }
}
