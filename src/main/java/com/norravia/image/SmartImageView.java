package com.norravia.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * ImageView that shows the picture at a URL through the app's image loader. The SmartImageConfig
 * decides: isAutoRotate turns the picture upright by its EXIF orientation, isRound crops it to a
 * circle, and isDownloadImage false shows it only when it is already in the disk cache.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url, SmartImageConfig config) {
		if (config == null) {
			config = new SmartImageConfig();
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(config.isAutoRotate);
		if (config.isRound) {
			builder.displayer(new CircleBitmapDisplayer());
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		String uri = url;
		if (!config.isDownloadImage) {
			File cached = DiskCacheUtils.findInCache(url, imageLoader.getDiskCache());
			if (cached == null) {
				imageLoader.cancelDisplayTask(this);
				setImageDrawable(null);
				return;
			}
			uri = Uri.fromFile(cached).toString();
		}
		imageLoader.displayImage(uri, this, builder.build());
	}
}
