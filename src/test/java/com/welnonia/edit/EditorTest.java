/*
 * Robolectric tests that drive EditActivity through its own views and check what lands on the
 * photo. Before each test, open() hands over a one-colour photo and builds a fresh editor. It
 * keeps that editor and its SignLayout in fields that every helper and test shares. Text items are
 * added through answer: it builds the add_text screen from the intent the editor started, types,
 * presses 完成, and delivers that screen's result back to the editor. Touches are sent as
 * MotionEvents with explicit times. The main looper is idled after clicks, so work the handlers
 * post runs before the assertions read views, item info or bitmaps.
 */
package com.welnonia.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calviza.guangchang.new_share_main;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.layout.SignLayout;
import com.sign.util.Util;
import com.welnonia.TestSupport;
import com.welnonia.camera.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
	/**
	 * The single colour of the test photo. Checks compare only its blue channel, within a
	 * tolerance of 3 on screen and 6 in the saved JPEG, rather than exact pixels.
	 */
	private static final int PHOTO = Color.rgb(40, 120, 200);
	private EditActivity editor;
	private SignLayout sl;

	@Before
	public void open() throws Exception
	{
		// The photo is handed over before the activity is built, because setup() runs onCreate and
		// the first test expects the photo to be the layout's background already.
		TestSupport.handOverPhoto(TestSupport.photo(PHOTO));
		editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		// sl is the layout that added items become children of; tests read its child count and its
		// top item from here.
		sl = editor.findViewById(R.id.signlayout);
	}

	private View view(int id)
	{
		return editor.findViewById(id);
	}

	private void click(String text)
	{
		TestSupport.withText(editor.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The cast assumes the view shows a BitmapDrawable; any other drawable fails the test with a
	 * ClassCastException.
	 */
	private static Bitmap bitmapOf(ImageView view)
	{
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * True as soon as one pixel has non-zero alpha, so a fully transparent bitmap, such as a
	 * cleared pad, gives false.
	 */
	private static boolean hasInk(Bitmap bitmap)
	{
		for (int x = 0; x < bitmap.getWidth(); x++)
		{
			for (int y = 0; y < bitmap.getHeight(); y++)
			{
				if (Color.alpha(bitmap.getPixel(x, y)) != 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Types into the text screen the editor started and hands its result back to the editor. */
	private add_text answer(Intent started, String text)
	{
		// The screen is built from the very intent the editor started, so it sees the same extras,
		// such as the "type" that the long-press test checks.
		add_text screen = Robolectric.buildActivity(add_text.class, started).setup().get();
		((EditText) screen.findViewById(R.id.addTextEdt)).setText(text);
		TestSupport.withText(screen.getWindow().getDecorView(), "完成").performClick();
		// Finishing proves that pressing 完成 produced a result before that result is forwarded.
		assertTrue(screen.isFinishing());
		// receiveResult pairs the result with the request the editor made for this intent and
		// calls the editor's onActivityResult with the screen's code and data.
		shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	private add_text typeText(String text)
	{
		view(R.id.btn_text).performClick();
		// getNextStartedActivity takes intents off a queue, so a start left unread by an earlier
		// step would be answered here instead of the text screen.
		return answer(shadowOf(editor).getNextStartedActivity(), text);
	}

	private void touch(View target, int action, float x, float y, long time)
	{
		// Down time and event time are the same value; x and y are relative to the target view.
		target.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	@Test
	public void opensOnThePhotoWithItsPanelsFilled()
	{
		// The background is 300 by 200 and carries the photo's colour at its centre, (150, 100).
		Bitmap background = ((BitmapDrawable) sl.getBackground()).getBitmap();
		assertEquals(300, background.getWidth());
		assertEquals(200, background.getHeight());
		assertEquals(Color.blue(PHOTO), Color.blue(background.getPixel(150, 100)), 3);
		// These counts are what the editor fills its panels with when nothing has been downloaded:
		// 66 colours, 12 fonts, 2 frames, 24 filters, 2 pendants and 66 pad colours.
		assertEquals(66, ((GridView) view(R.id.colorGrid)).getAdapter().getCount());
		assertEquals(12, ((GridView) view(R.id.fontgrid)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) view(R.id.frameview)).getChildCount());
		assertEquals(24, ((ViewGroup) view(R.id.lvjingview)).getChildCount());
		assertEquals(2, ((ViewGroup) view(R.id.pendantview)).getChildCount());
		assertEquals(66, ((ViewGroup) view(R.id.pad_color_view)).getChildCount());
	}

	@Test
	public void aTapOnAToolWordOpensItsPanel()
	{
		View window = editor.getWindow().getDecorView();
		// Five words but four panels: only the first four are checked for a visible panel, and the
		// fifth, 文字, opens the text screen, which is checked after the loop.
		String[] words = { "边框", "滤镜", "挂饰", "涂鸦", "文字" };
		int[] panels = { R.id.framebottom, R.id.lvjingbottom, R.id.pendantbottom, R.id.padbottom };
		for (int i = 0; i < words.length; i++)
		{
			View word = TestSupport.withText(window, words[i]);
			int[] at = new int[2];
			word.getLocationInWindow(at);
			// A tap at the word's centre in window coordinates goes through normal touch dispatch
			// from the decor view rather than through performClick.
			TestSupport.tap(window, at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, SystemClock.uptimeMillis());
			shadowOf(Looper.getMainLooper()).idle();
			if (i < panels.length)
			{
				assertEquals(words[i], View.VISIBLE, view(panels[i]).getVisibility());
			}
		}
		assertEquals(add_text.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addsTheTypedTextToThePhoto()
	{
		view(R.id.btn_text).performClick();
		add_text left = Robolectric.buildActivity(add_text.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// Leaving the text screen with 返回 only finishes it; no result is delivered, so the editor
		// stays unchanged.
		TestSupport.withText(left.getWindow().getDecorView(), "返回").performClick();
		assertTrue(left.isFinishing());

		// Confirming empty text still returns code 1 with an empty "text" extra, but the editor
		// adds no item for it.
		add_text empty = typeText("");
		assertEquals(1, shadowOf(empty).getResultCode());
		assertEquals("", shadowOf(empty).getResultIntent().getStringExtra("text"));
		assertEquals(0, sl.getChildCount());

		add_text typed = typeText("你好 hello");
		assertEquals(1, shadowOf(typed).getResultCode());
		assertEquals(1, sl.getChildCount());
		MyImageView item = sl.findTopImage();
		assertEquals("text", item.getInfo().getType());
		assertEquals("你好 hello", item.getInfo().getText());
		// The new text item carries a drawn bitmap with ink, and the edit panel is shown for it.
		assertTrue(hasInk(bitmapOf(item)));
		assertEquals(View.VISIBLE, view(R.id.bottomedit).getVisibility());
	}

	@Test
	public void editsATextInlineOnADoubleTap()
	{
		typeText("abc");
		MyImageView item = sl.findTopImage();
		Bitmap before = bitmapOf(item);
		// The bounds are read once; all later taps aim at this centre.
		RectF bounds = item.getBounds();
		long now = SystemClock.uptimeMillis();
		TestSupport.tap(sl, bounds.centerX(), bounds.centerY(), now);
		// Two taps 150 ms apart fall inside the double-tap window and open the inline editor
		// prefilled with the item's text.
		TestSupport.tap(sl, bounds.centerX(), bounds.centerY(), now + 150);
		assertEquals(View.VISIBLE, view(R.id.input_layout2).getVisibility());
		EditText edit2 = (EditText) view(R.id.edit2);
		assertEquals("abc", edit2.getText().toString());

		edit2.setText("abcdef");
		click("完成");
		assertEquals(View.GONE, view(R.id.input_layout2).getVisibility());
		assertEquals("abcdef", item.getInfo().getText());
		assertFalse(before.sameAs(bitmapOf(item)));

		// These taps start a full second after the last ones, so they form a new double tap rather
		// than joining the earlier pair.
		TestSupport.tap(sl, bounds.centerX(), bounds.centerY(), now + 1000);
		TestSupport.tap(sl, bounds.centerX(), bounds.centerY(), now + 1150);
		// Confirming empty inline text keeps the previous text.
		edit2.setText("");
		click("完成");
		assertEquals("abcdef", item.getInfo().getText());
	}

	@Test
	public void changesATextThroughTheTextScreenOnALongPress()
	{
		typeText("abc");
		MyImageView item = sl.findTopImage();
		RectF bounds = item.getBounds();
		long now = SystemClock.uptimeMillis();
		touch(sl, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), now);
		// Idling past the long-press timeout while the finger is still down lets the posted
		// long-press check fire before ACTION_UP arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(sl, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), SystemClock.uptimeMillis());

		Intent started = shadowOf(editor).getNextStartedActivity();
		// A long press starts the text screen with type "change", prefilled with the item's text.
		// answer builds a second screen from the same intent, and its result code is 2.
		assertEquals("change", started.getStringExtra("type"));
		add_text screen = Robolectric.buildActivity(add_text.class, started).setup().get();
		assertEquals("abc", ((EditText) screen.findViewById(R.id.addTextEdt)).getText().toString());
		assertEquals(2, shadowOf(answer(started, "xyz")).getResultCode());
		assertEquals("xyz", item.getInfo().getText());
	}

	@Test
	public void stylesTheSelectedText()
	{
		typeText("abc");
		MyImageView item = sl.findTopImage();
		ImageInfo info = item.getInfo();
		Bitmap last = bitmapOf(item);

		((GridView) view(R.id.colorGrid)).performItemClick(null, 5, 5);
		assertEquals(R.color.c5, info.getTextColor());
		// The left operand is read first, so this compares the old bitmap with the new one and
		// then keeps the new one in last for the next step.
		assertFalse(last.sameAs(last = bitmapOf(item)));

		view(R.id.radio_style).performClick();
		click("粗体");
		assertTrue(info.isIfbold());
		assertFalse(last.sameAs(last = bitmapOf(item)));
		click("线性");
		assertNotNull(info.getShader());
		assertFalse(last.sameAs(last = bitmapOf(item)));
		// 无 clears both the shader set by 线性 and the bold flag set by 粗体.
		click("无");
		assertNull(info.getShader());
		assertFalse(info.isIfbold());
		assertFalse(last.sameAs(last = bitmapOf(item)));

		view(R.id.radio_font).performClick();
		// The font grid has no child views until posted layout work runs, and getChildAt would
		// return null without this idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((GridView) view(R.id.fontgrid)).getChildAt(0).findViewById(R.id.fontview).performClick();
		// The first font in the grid is Typeface.DEFAULT.
		assertSame(Typeface.DEFAULT, info.getTypeface());
	}

	@Test
	public void putsAPendantFromThePanelOnThePhoto()
	{
		view(R.id.btn_pendant).performClick();
		assertEquals(View.VISIBLE, view(R.id.pendantbottom).getVisibility());
		((ViewGroup) view(R.id.pendantview)).getChildAt(0).findViewById(R.id.image).performClick();
		assertEquals(1, sl.getChildCount());
		assertEquals("pendant", sl.findTopImage().getInfo().getType());
		assertTrue(hasInk(bitmapOf(sl.findTopImage())));
	}

	@Test
	public void framesThePhoto()
	{
		view(R.id.btn_frame).performClick();
		assertEquals(View.VISIBLE, view(R.id.framebottom).getVisibility());
		((ViewGroup) view(R.id.frameview)).getChildAt(1).findViewById(R.id.image).performClick();
		// The second frame sets the static Util.frameName, and the frame bitmap matches the
		// photo's width of 300.
		assertEquals("f2.png", Util.frameName);
		assertEquals(300, bitmapOf((ImageView) view(R.id.photoframe)).getWidth());
	}

	@Test
	public void selectsAndDragsItems()
	{
		typeText("abc");
		MyImageView text = sl.findTopImage();
		view(R.id.btn_pendant).performClick();
		((ViewGroup) view(R.id.pendantview)).getChildAt(0).findViewById(R.id.image).performClick();
		MyImageView pendant = sl.findTopImage();
		assertEquals("pendant", pendant.getInfo().getType());

		RectF before = text.getBounds();
		// A point 5 px inside the text's top-left corner and outside the pendant, so the down
		// lands on the text even though the pendant was added later and is on top.
		float x = before.left + 5, y = before.top + 5;
		assertFalse(pendant.getBounds().contains(x, y));
		long now = SystemClock.uptimeMillis();
		touch(sl, MotionEvent.ACTION_DOWN, x, y, now);
		// ACTION_DOWN alone makes the touched item the top one.
		assertSame(text, sl.findTopImage());
		touch(sl, MotionEvent.ACTION_MOVE, x + 40, y + 30, now + 20);
		touch(sl, MotionEvent.ACTION_UP, x + 40, y + 30, now + 40);
		// A move of (40, 30) shifts the item's bounds by exactly that amount.
		assertEquals(before.left + 40, text.getBounds().left, 0.01);
		assertEquals(before.top + 30, text.getBounds().top, 0.01);

		// A down near the layout's far corner, away from both items, is not consumed and leaves
		// the text on top.
		assertFalse(sl.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 500, MotionEvent.ACTION_DOWN, 298, 198, 0)));
		assertSame(text, sl.findTopImage());
	}

	@Test
	public void turnsADoodleIntoAnItem()
	{
		view(R.id.btn_pad).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		SignaturePad pad = (SignaturePad) view(R.id.signature_pad);
		long now = SystemClock.uptimeMillis();
		touch(pad, MotionEvent.ACTION_DOWN, 10, 10, now);
		touch(pad, MotionEvent.ACTION_MOVE, 100, 60, now + 20);
		assertTrue(hasInk(pad.getSignatureBitmap()));
		click("清除");
		assertFalse(hasInk(pad.getSignatureBitmap()));

		click("红");
		// A horizontal red stroke at y = 50 from x = 10 to x = 200, so the pixel at (100, 50) lies
		// on it.
		touch(pad, MotionEvent.ACTION_DOWN, 10, 50, now + 100);
		touch(pad, MotionEvent.ACTION_MOVE, 200, 50, now + 120);
		click("确定");
		assertEquals(View.GONE, view(R.id.padbottom).getVisibility());
		MyImageView doodle = sl.findTopImage();
		assertEquals("pendant", doodle.getInfo().getType());
		int ink = bitmapOf(doodle).getPixel(100, 50);
		// Forcing full alpha means only the RGB has to match padred, whatever alpha the stroke's
		// edge leaves there.
		assertEquals(editor.getResources().getColor(R.color.padred), ink | 0xff000000);
	}

	@Test
	public void savesTheComposedPictureAndSharesIt()
	{
		click("保存");
		// The saved file is named from the static Util.imagename under Sign_Camera/photo in
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "Sign_Camera/photo/" + Util.imagename + ".jpg");
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(300, picture.getWidth());
		assertEquals(Color.blue(PHOTO), Color.blue(picture.getPixel(150, 100)), 6);

		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(new_share_main.class.getName(), share.getComponent().getClassName());
		// Saving opens new_share_main with the saved path, which then starts a chooser for an
		// image/jpeg send of that file's Uri and finishes itself.
		assertEquals(saved.getAbsolutePath(), share.getStringExtra("picpath"));
		new_share_main sharing = Robolectric.buildActivity(new_share_main.class, share).setup().get();
		Intent chooser = shadowOf(sharing).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(sharing.isFinishing());
	}

	@Test
	public void backClosesAnOpenPanelFirstThenAsks()
	{
		view(R.id.btn_frame).performClick();
		// With a panel open, back only hides the panel and does not close the editor.
		editor.onBackPressed();
		assertEquals(View.GONE, view(R.id.framebottom).getVisibility());
		assertFalse(editor.isFinishing());

		click("返回");
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button dismisses the question and keeps the editor open; the positive one,
		// pressed after a second back, finishes it.
		asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(asked.isShowing());
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
	}
}
