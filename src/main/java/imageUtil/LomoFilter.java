/*
 * imageProcess raises contrast by 1.3 around 128, scales each channel by a factor falling from 1
 * at the centre to 0.3 at the corners, clamps to 0..255 and builds a new opaque bitmap.
 * getDstBitmap returns null until imageProcess has run.
 */
package imageUtil;

import android.graphics.Bitmap;

/**
 * Lomo effect: stronger contrast and a dark vignette toward the corners. The source stays as it
 * was.
 */
public class LomoFilter
{
	private Bitmap srcBitmap;
	private Bitmap dstBitmap;

	public LomoFilter(Bitmap bitmap)
	{
		srcBitmap = bitmap;
	}

	public LomoFilter imageProcess()
	{
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		int[] pixels = new int[width * height];
		srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		float cx = width / 2f;
		float cy = height / 2f;
		float max = cx * cx + cy * cy;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Squared distance divided by the corner's squared distance: 0 at the centre, 1 at
				// each corner.
				float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
				float vignette = 1 - 0.7f * d;
				int p = pixels[y * width + x];
				int r = lomo((p >> 16) & 0xff, vignette);
				int g = lomo((p >> 8) & 0xff, vignette);
				int b = lomo(p & 0xff, vignette);
				pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		dstBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		return this;
	}

	private static int lomo(int c, float vignette)
	{
		// Grey 150 gives 156.6; times 1 at the centre it rounds to 157, times 0.3 at a corner to
		// 47.
		float contrast = (c - 128) * 1.3f + 128;
		return Math.max(0, Math.min(255, Math.round(contrast * vignette)));
	}

	public Bitmap getDstBitmap()
	{
		return dstBitmap;
	}
}
