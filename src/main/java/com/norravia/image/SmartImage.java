/*
 * Contract for an image source that produces a Bitmap from an Android Context.
 */
package com.norravia.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
