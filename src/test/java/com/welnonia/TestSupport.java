package com.welnonia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/** What the host does for a run: storage, the camera's photo, the content server. */
public class TestSupport
{
	/** Mounts external storage and hands the photo over as the camera does, in temp1.jpg. */
	public static void handOverPhoto(Bitmap photo) throws Exception
	{
		// Mounts storage so the app sees it. JPEG, even at quality 100, may shift pixel values
		// slightly.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp1.jpg")))
		{
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	public static Bitmap photo(int color)
	{
		// Fixed at 300x200. The tests rely on (150, 100) as the centre and (299, 199) as the last
		// pixel.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		return photo;
	}

	/** Starts the content server stand-in on the folder and points the app's HTTP at it. */
	public static ContentServer serve(File folder) throws Exception
	{
		ContentServer server = new ContentServer(folder);
		// The app's java.net HTTP then reaches this server whatever host the URL names. https uses
		// other properties and is not redirected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Lets background work finish: idles the main looper until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Runs at most 500 rounds, each 20 ms on the main looper's clock plus 10 ms of real sleep
		// for worker threads. It returns without failing, so callers assert afterwards.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		// Runs whatever was posted after the last round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the view at x, y. */
	public static void tap(View target, float x, float y, long time)
	{
		target.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share one down time, with UP 50 ms later: a tap, not a long press.
		target.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The view showing this text, as a person finds a button. */
	public static View withText(View root, String text)
	{
		// Depth-first search: the first visible view with exactly this text wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
		{
			return root;
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
