/*
 * Shows one promotional banner as a cropped full-size image and opens its link when tapped. The
 * banner arrives as a serializable "banner" argument set by BannerViewPagerAdapter. onCreateView
 * builds a bare ImageView, and onViewCreated fills it from that argument. Web links open in
 * WebViewActivity; other links go out as a view intent limited to this app's own package.
 */
package com.evnonix.banner;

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
import com.evnonix.WebViewActivity;
import com.evnonix.service.CityConfigService;

public class BannerFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view gets the R.id.image id so that onViewCreated can look it up again.
		View root = new ImageView(container.getContext());
		root.setId(R.id.image);
		return root;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final CityConfigService.Banner banner=(CityConfigService.Banner) getArguments().getSerializable("banner");
		ImageView image=(ImageView) view.findViewById(R.id.image);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With no image address, the bundled drawable is shown; the same drawable is Picasso's
		// placeholder while a remote image loads.
		if (TextUtils.isEmpty(banner.image))
		{
			image.setImageResource(R.drawable.driver_home);
		}
		else
		{
			Picasso.with(getActivity()).load(banner.image).placeholder(R.drawable.driver_home).into(image);
		}
		// Without a url, any earlier listener is cleared so the banner is not clickable.
		if (TextUtils.isEmpty(banner.url))
		{
			image.setOnClickListener(null);
		}
		else
		{
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (banner.url.startsWith("http"))
						{
							//是web cont 打开webviewactivity
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("url", banner.url);
							startActivity(intent);
						}
						else
						{
							// 非 web cont 直调用系统 view intent
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.url));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setPackage(getActivity().getPackageName());
							startActivity(intent);
						}
					} catch (ActivityNotFoundException e) {
						// no activity handles this link; ignore the click
					}
				}
			});
		}
	}
}
