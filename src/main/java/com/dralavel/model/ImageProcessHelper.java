/*
 * Base for Universal Image Loader bitmap processors that clip images to rounded corners.
 * Subclasses provide process() and can call these helpers, which always draw into a new ARGB
 * bitmap and leave the input bitmap as it is.
 */
package com.dralavel.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 图片处理：圆角
 */
public abstract class ImageProcessHelper implements BitmapProcessor {

	/**
	 * 圆形：圆角半径取短边的一半
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// For example, a 200×100 image gets radius 50, so its short ends become half circles; a
		// square becomes a full circle.
		return getRoundedCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
	}

	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The canvas is cleared to transparent first, so pixels outside the rounded rectangle end
		// up with zero alpha.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the image's pixels only where the rounded mask drawn above is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
