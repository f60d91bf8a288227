package com.example.clotheimage.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ScalingUtilities
{
	/**
	 * Scales the source so that it covers width x height and crops its centre to that size.
	 */
	public static Bitmap createCenterCropBitmap(Bitmap src, int width, int height)
	{
		// The larger ratio makes both sides cover the target. Scaling 400x200 into 100x100 uses
		// 0.5, giving 200x100 shifted left by 50, which cuts 50 off each side.
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((width - src.getWidth() * scale) / 2, (height - src.getHeight() * scale) / 2);
		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(dst).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return dst;
	}
}
