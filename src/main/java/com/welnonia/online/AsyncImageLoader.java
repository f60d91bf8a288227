/*
 * Loads images by URL with an in-memory cache keyed by the URL string. A miss starts a new thread
 * that downloads and decodes the image, then posts to the main looper, where a successful result
 * is cached and the callback runs.
 */
package com.welnonia.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader
{
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback
	{
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the cached image of the url; else null, and loads it on a worker thread and hands it
	 * to the callback on the main thread.
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback callback)
	{
		// A second request made before the first download finishes starts its own download,
		// because the cache is filled only when a result arrives.
		if (imageCache.containsKey(imageUrl))
		{
			return imageCache.get(imageUrl);
		}
		new Thread()
		{
			@Override
			public void run()
			{
				Drawable drawable = null;
				try
				{
					InputStream in = new URL(imageUrl).openStream();
					// decodeStream returns null for data it cannot decode, leaving drawable null.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null)
					{
						drawable = new BitmapDrawable(context.getResources(), bitmap);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				final Drawable loaded = drawable;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Failed loads are not cached, so a later call tries the download again.
						if (loaded != null)
						{
							imageCache.put(imageUrl, loaded);
						}
						// The callback runs on failure too, receiving null.
						callback.imageLoaded(loaded, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}
}
