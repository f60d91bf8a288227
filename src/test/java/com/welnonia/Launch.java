/*
 * Seeds storage from system properties, starts one activity, lets the main looper run for about
 * two seconds and saves the window as a PNG. The photo is copied to temp1.jpg, a content folder is
 * served over the app's HTTP, and the activity class defaults to EditActivity.
 */
package com.welnonia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.welnonia.edit.EditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in its host, Robolectric:
 * mvn -B test -Dtest=Launch -Dphoto=a.jpg [-Dactivity=class] [-Dcontent=folder]
 * and writes a picture of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		// Mounted first so the external storage directory is usable both for the copy and by the
		// app.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String photo = System.getProperty("photo", "");
		if (!photo.isEmpty())
		{
			Files.copy(new File(photo).toPath(), new File(Environment.getExternalStorageDirectory(), "temp1.jpg").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		String content = System.getProperty("content", "");
		if (!content.isEmpty())
		{
			TestSupport.serve(new File(content));
		}
		// Class.forName throws when the class does not exist, and asSubclass throws
		// ClassCastException when it is not an Activity.
		Class<? extends Activity> screen = Class.forName(System.getProperty("activity", EditActivity.class.getName()))
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		long end = System.currentTimeMillis() + 2000;
		// Keeps idling the main looper until two seconds of wall time pass, so posted work such as
		// image loads can land before the capture.
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);

		View window = activity.getWindow().getDecorView();
		// The size comes from the decor view's layout after setup; createBitmap throws if either
		// side is zero.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File out = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream stream = new FileOutputStream(out))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen: " + out);
	}
}
