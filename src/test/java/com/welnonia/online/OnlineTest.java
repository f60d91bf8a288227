/*
 * Robolectric tests for the screens that list, download and show content: MyPicture for saved
 * pictures, the Online_Tab tabs, the Online_font and Online_frame lists, and the editor's use of
 * what they download. Each test serves a fresh TemporaryFolder through a ContentServer that
 * start() creates and stop() shuts down. put() writes 30 by 20 PNGs into that folder, and
 * firstItem recognises a loaded thumbnail by that width of 30. The app's HTTP is steered through
 * the JVM http.proxyPort property. answerOnce points it at a one-shot socket to hold back or break
 * a reply, and the font test points it back at the server. Loading happens after the screens open,
 * so tests wait with TestSupport.waitFor or idle the looper instead of asserting at once.
 */
package com.welnonia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calviza.guangchang.new_share_main;
import com.layout.SignLayout;
import com.welnonia.TestSupport;
import com.welnonia.camera.R;
import com.welnonia.edit.EditActivity;
import com.welnonia.edit.MyImageView;
import com.welnonia.edit.MyPicture;

import contentserver.ContentServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest
{
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so served content
	 * never leaks between tests.
	 */
	@Rule
	public TemporaryFolder content = new TemporaryFolder();
	private ContentServer server;

	@Before
	public void start() throws Exception
	{
		TestSupport.handOverPhoto(TestSupport.photo(Color.GRAY));
		server = TestSupport.serve(content.getRoot());
	}

	@After
	public void stop()
	{
		server.stop();
	}

	/**
	 * Parents are created as needed. The one-colour PNG is lossless, so its colour can be compared
	 * exactly after download.
	 */
	private File put(String path, int color) throws Exception
	{
		File file = new File(content.getRoot(), path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
			image.eraseColor(color);
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static File onDevice(String path)
	{
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private static void idle()
	{
		// Runs main-looper work due within the next 400 ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The first item of an online list, once its thumbnail has arrived. */
	private static View firstItem(GridView grid) throws Exception
	{
		// Waits until the first item's image is a BitmapDrawable exactly 30 px wide, which is the
		// size put() writes, rather than whatever the item showed before the thumbnail arrived.
		TestSupport.waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.OnlineImageView))
				.getDrawable() instanceof BitmapDrawable && bitmapOf(grid.getChildAt(0).findViewById(R.id.OnlineImageView)).getWidth() == 30);
		return grid.getChildAt(0);
	}

	/** Points the app's HTTP at a server that answers one request with the reply once go opens. */
	private static void answerOnce(String reply, CountDownLatch go) throws Exception
	{
		// Port 0 picks a free loopback port, and the backlog of 1 suits the single request it
		// answers.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The property is global to the JVM, so every later request in this process goes to this
		// socket until it is set again.
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		new Thread(() -> {
			try (ServerSocket server = socket; Socket client = server.accept())
			{
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// Request headers end at the first empty line. If the client closes early,
				// readLine gives null, and the NullPointerException falls into the empty catch,
				// which ends the thread.
				while (!request.readLine().isEmpty())
				{
				}
				// A latch already at zero lets the reply go out at once; otherwise the reply waits
				// until the test counts down.
				go.await();
				client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
			}
			catch (Exception e)
			{
			}
		}).start();
	}

	/** Taps the item's download button and waits for the list to refresh; false if it never does. */
	private static boolean downloadRefreshes(GridView grid, View item) throws Exception
	{
		// A one-element array lets the anonymous observer record the change for the enclosing
		// method.
		boolean[] refreshed = new boolean[1];
		// The observer is registered before the click, so only refreshes after registration count.
		grid.getAdapter().registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				refreshed[0] = true;
			}
		});
		item.findViewById(R.id.toDownload).performClick();
		TestSupport.waitFor(() -> refreshed[0]);
		return refreshed[0];
	}

	private static Bitmap bitmapOf(View view)
	{
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	@Test
	public void myPicturesListsTheSavedPicturesAndSharesOne() throws Exception
	{
		MyPicture empty = Robolectric.buildActivity(MyPicture.class).setup().get();
		// An empty picture folder shows one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		TestSupport.withText(empty.getWindow().getDecorView(), "返回").performClick();
		assertTrue(empty.isFinishing());

		File photos = onDevice("Sign_Camera/photo");
		photos.mkdirs();
		File older = new File(photos, "1.jpg"), newer = new File(photos, "2.jpg");
		for (File file : new File[] { older, newer })
		{
			try (FileOutputStream out = new FileOutputStream(file))
			{
				TestSupport.photo(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// The two modification times order the files, and the list shows the newer one first with
		// its modification day as the label.
		older.setLastModified(java.sql.Timestamp.valueOf("2024-01-02 12:00:00").getTime());
		newer.setLastModified(java.sql.Timestamp.valueOf("2024-03-04 12:00:00").getTime());

		MyPicture screen = Robolectric.buildActivity(MyPicture.class).setup().get();
		GridView grid = screen.findViewById(R.id.mypicture_grid);
		idle();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("2024-03-04", ((TextView) grid.getChildAt(0).findViewById(R.id.myday)).getText().toString());
		assertEquals("2024-01-02", ((TextView) grid.getChildAt(1).findViewById(R.id.myday)).getText().toString());
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.grid_image_my)).getDrawable());
		// Clicking position 1 shares the older file's absolute path through new_share_main.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(new_share_main.class.getName(), share.getComponent().getClassName());
		assertEquals(older.getAbsolutePath(), share.getStringExtra("picpath"));
	}

	@Test
	public void onlineTabHoldsThePendantAndFrameTabs()
	{
		Online_Tab tabs = Robolectric.buildActivity(Online_Tab.class).setup().get();
		TabHost host = tabs.getTabHost();
		// The "font" tab opens Online_font and the "frame" tab opens Online_frame, and each
		// indicator shows an image.
		String[] tags = { "font", "frame" };
		Class<?>[] screens = { Online_font.class, Online_frame.class };
		for (int i = 0; i < 2; i++)
		{
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
			assertNotNull(((ImageView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_img)).getDrawable());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void downloadsAPendantThatTheEditorThenOffers() throws Exception
	{
		put("pendant/pd1.png", Color.GREEN);
		Online_font screen = Robolectric.buildActivity(Online_font.class).setup().get();
		GridView grid = screen.findViewById(R.id.onlinegrid);
		View item = firstItem(grid);
		assertEquals(1, grid.getAdapter().getCount());
		// Online_font's list comes from the served pendant folder.
		assertEquals(Color.GREEN, bitmapOf(item.findViewById(R.id.OnlineImageView)).getPixel(5, 5));
		assertTrue(downloadRefreshes(grid, item));

		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		ViewGroup pendants = editor.findViewById(R.id.pendantview);
		// The editor now offers three pendants, and the downloaded one follows the two built-in
		// ones at index 2.
		assertEquals(3, pendants.getChildCount());
		pendants.getChildAt(2).findViewById(R.id.image).performClick();
		MyImageView added = ((SignLayout) editor.findViewById(R.id.signlayout)).findTopImage();
		assertEquals(Color.GREEN, bitmapOf(added).getPixel(5, 5));

		// A file that is not an image is added to the served folder, so the next list has two
		// entries.
		Files.write(new File(content.getRoot(), "pendant/bad.png").toPath(), "no image".getBytes());
		GridView again = Robolectric.buildActivity(Online_font.class).setup().get().findViewById(R.id.onlinegrid);
		TestSupport.waitFor(() -> again.getChildCount() == 2);
		// The order of the two entries is not fixed, so the item picked is whichever one still has
		// an enabled download button. The pendant downloaded earlier no longer does, as the frame
		// test shows for frames.
		assertTrue(downloadRefreshes(again, again.getChildAt(again.getChildAt(0).findViewById(R.id.toDownload).isEnabled() ? 0 : 1)));
		assertFalse(onDevice("Sign_Camera/pendant/bad.png").exists());
	}

	@Test
	public void downloadsAFrameThatTheEditorThenOffers() throws Exception
	{
		put("frame/fr1.png", Color.BLUE);
		Online_frame screen = Robolectric.buildActivity(Online_frame.class).setup().get();
		GridView grid = screen.findViewById(R.id.onlinegrid);
		View item = firstItem(grid);
		Button button = item.findViewById(R.id.toDownload);
		assertEquals("下载", button.getText().toString());
		button.performClick();
		// After a download, the button text changes from 下载 to 已下载 and the button is disabled.
		TestSupport.waitFor(() -> "已下载".equals(((Button) grid.getChildAt(0).findViewById(R.id.toDownload)).getText().toString()));
		assertFalse(grid.getChildAt(0).findViewById(R.id.toDownload).isEnabled());

		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		ViewGroup frames = editor.findViewById(R.id.frameview);
		// The downloaded frame becomes the third choice in the editor, and choosing it shows its
		// blue pixels in the frame view.
		assertEquals(3, frames.getChildCount());
		frames.getChildAt(2).findViewById(R.id.image).performClick();
		assertEquals(Color.BLUE, bitmapOf(editor.findViewById(R.id.photoframe)).getPixel(5, 5));
	}

	@Test
	public void downloadsAFontAndAppliesItToTheSelectedText() throws Exception
	{
		// The served font is a copy of the app's own buding.TTF asset, so it is a real font file.
		File font = new File(content.getRoot(), "upfiles/edit/camera/font/font_1.ttf");
		font.getParentFile().mkdirs();
		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		try (InputStream in = editor.getAssets().open("buding.TTF"))
		{
			Files.copy(in, font.toPath());
		}
		editor.findViewById(R.id.btn_text).performClick();
		// The "abc" result is delivered straight to the editor, with no text screen built.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 1, new Intent().putExtra("text", "abc"));
		SignLayout sl = editor.findViewById(R.id.signlayout);
		MyImageView text = sl.findTopImage();

		// The one-shot reply announces a chunk of 0x400 = 1024 bytes but sends only 100 before
		// closing, so the first download fails with a short body.
		answerOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n" + "x".repeat(100), new CountDownLatch(0));
		// Grid positions 1, 1, 2 mean a failed try, a try that succeeds from the content server,
		// and a try at font_2, which the server does not have.
		int[] fonts = { 1, 1, 2 };
		for (int i = 0; i < fonts.length; i++)
		{
			editor.findViewById(R.id.radio_font).performClick();
			idle();
			((GridView) editor.findViewById(R.id.fontgrid)).getChildAt(fonts[i]).findViewById(R.id.fontview).performClick();
			// Each font tap asks before downloading; the positive button starts the download.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			String expected = i == 1 ? "字体下载成功" : "字体下载遇到问题，请稍后再试";
			TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
			if (i == 0)
			{
				// The failed try leaves no partial file on the device, and the proxy then points
				// back at the content server.
				assertFalse(onDevice("Sign_Camera/font/font_1.ttf").exists());
				System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			}
			// After each attempt the edit panel is gone; tapping the text shows it again, so the
			// next pass can open the font tab.
			assertEquals(View.GONE, editor.findViewById(R.id.bottomedit).getVisibility());
			TestSupport.tap(sl, text.getBounds().centerX(), text.getBounds().centerY(), SystemClock.uptimeMillis());
			idle();
			assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomedit).getVisibility());
		}
		// The stored font has the same length as the served one.
		assertEquals(font.length(), onDevice("Sign_Camera/font/font_1.ttf").length());
		assertFalse(onDevice("Sign_Camera/font/font_2.ttf").exists());

		Bitmap before = bitmapOf(text);
		((GridView) editor.findViewById(R.id.fontgrid)).getChildAt(1).findViewById(R.id.fontview).performClick();
		assertNotSame(Typeface.DEFAULT, text.getInfo().getTypeface());
		assertNotNull(text.getInfo().getTypeface());
		assertFalse(before.sameAs(bitmapOf(text)));
	}

	@Test
	public void theListsArriveAfterTheScreensOpen() throws Exception
	{
		for (Class<? extends android.app.Activity> online : new Class[] { Online_font.class, Online_frame.class })
		{
			CountDownLatch go = new CountDownLatch(1);
			// The single entry's urls point at port 1 on loopback. Only the entry count is
			// checked, not whether its thumbnail loads.
			answerOnce("HTTP/1.1 200 OK\r\n\r\n[{\"id\":\"a\",\"image_url\":\"http://127.0.0.1:1/a.png\",\"thumn_url\":\"http://127.0.0.1:1/a.png\"}]", go);
			GridView grid = Robolectric.buildActivity(online).setup().get().findViewById(R.id.onlinegrid);
			// The reply is held back by the latch, so an empty list right after setup shows that
			// loading finishes after the screen opens.
			assertEquals(0, grid.getAdapter().getCount());
			go.countDown();
			TestSupport.waitFor(() -> grid.getChildCount() == 1);
			assertEquals(1, grid.getChildCount());
		}
	}

	@Test
	public void withNoServerTheListsStayEmpty() throws Exception
	{
		// With the server stopped, each list still holds no entries after 400 ms of idling.
		server.stop();
		for (Class<? extends android.app.Activity> online : new Class[] { Online_font.class, Online_frame.class })
		{
			GridView grid = Robolectric.buildActivity(online).setup().get().findViewById(R.id.onlinegrid);
			idle();
			assertEquals(0, grid.getAdapter().getCount());
		}
	}
}
