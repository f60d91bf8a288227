/*
 * Checks the pixel filters, the HSL conversion and the editor's filter panel under Robolectric on
 * 300x200 single-colour photos. run pushes a bitmap through a filter and flushes the buffer into
 * the result, and applyInEditor clicks a panel entry and waits for the new background. Pixel (150,
 * 100) is the centre and (0, 0) a corner, which the vignette, feather and rainbow expectations
 * rely on.
 */
package com.calviza.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.welnonia.TestSupport;
import com.welnonia.camera.R;
import com.welnonia.edit.EditActivity;

import imageUtil.LomoFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterTest
{
	private static final int RED = Color.rgb(200, 30, 30);

	private static HslColor hslOf(int color)
	{
		HslColor hsl = new HslColor(0, 0, 0);
		HslColor.RgbToHsl(Color.red(color), Color.green(color), Color.blue(color), hsl);
		return hsl;
	}

	private static Bitmap run(IImageFilter filter, Bitmap source)
	{
		Image image = filter.process(new Image(source));
		image.copyPixelsFromBuffer();
		return image.getImage();
	}

	/** Taps filter i in the editor's panel and returns the new background once the work is done. */
	private static Bitmap applyInEditor(EditActivity editor, int i) throws Exception
	{
		View background = editor.findViewById(R.id.signlayout);
		Object before = background.getBackground();
		((ViewGroup) editor.findViewById(R.id.lvjingview)).getChildAt(i).findViewById(R.id.image).performClick();
		// The click must show a progress dialog at once, and it must be gone by the time the
		// background changes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The background is compared by identity, so any newly set drawable ends the wait; waitFor
		// gives up after 500 rounds and the later assertions then fail.
		TestSupport.waitFor(() -> background.getBackground() != before);
		assertFalse(progress.isShowing());
		return ((BitmapDrawable) background.getBackground()).getBitmap();
	}

	@Test
	public void eachKindOfFilterBecomesTheBackground() throws Exception
	{
		TestSupport.handOverPhoto(TestSupport.photo(RED));
		EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
		// Opens the filter panel so its entries exist to be clicked.
		editor.findViewById(R.id.btn_filter).performClick();
		Bitmap photo = ((BitmapDrawable) editor.findViewById(R.id.signlayout).getBackground()).getBitmap();

		// Entry 0 must keep the photo's pixels; entry 1 must yield a different bitmap object whose
		// pixels still equal the photo's.
		Bitmap original = applyInEditor(editor, 0);
		assertTrue(photo.sameAs(original));
		Bitmap gpu = applyInEditor(editor, 1);
		assertNotSame(photo, gpu);
		assertTrue(photo.sameAs(gpu));
		Bitmap lomo = applyInEditor(editor, 19);
		assertTrue(Color.red(lomo.getPixel(0, 0)) < Color.red(lomo.getPixel(150, 100)));
		Bitmap rainbow = applyInEditor(editor, 20);
		// Column 200 of 300 gets hue 240, pure blue, so blue rises from 30 to about 109.
		assertTrue(Color.blue(rainbow.getPixel(200, 100)) > Color.blue(photo.getPixel(200, 100)) + 20);
		// Entries 21 and 23 must set the centre's hue to 300 and 250 degrees.
		assertEquals(300, hslOf(applyInEditor(editor, 21).getPixel(150, 100)).h, 1);
		assertEquals(250, hslOf(applyInEditor(editor, 23).getPixel(150, 100)).h, 1);
		Bitmap feather = applyInEditor(editor, 22);
		assertEquals(255, Color.green(feather.getPixel(0, 0)));
		// Feather's corner must be white and its centre left as in the photo.
		assertEquals(photo.getPixel(150, 100), feather.getPixel(150, 100));
	}

	@Test
	public void hueFilterSetsEveryPixelsHueWithinRange()
	{
		Bitmap source = TestSupport.photo(RED);
		source.setPixel(0, 0, Color.rgb(20, 200, 90));
		// Every pixel's hue must become 300 whatever it was: red (200, 30, 30) becomes (200, 30,
		// 200), keeping saturation and lightness.
		Bitmap out = run(new HslModifyFilter(300), source);
		assertEquals(300, hslOf(out.getPixel(0, 0)).h, 1);
		assertEquals(300, hslOf(out.getPixel(299, 199)).h, 1);
		assertEquals(Color.rgb(200, 30, 200), out.getPixel(10, 10));
		// A hue of 400 must give 359 rather than wrap around to 40.
		assertEquals(359, hslOf(run(new HslModifyFilter(400), source).getPixel(10, 10)).h, 1);
		assertEquals(RED, source.getPixel(10, 10));
	}

	@Test
	public void rgbAndHslRoundTrip()
	{
		for (int color : new int[] { Color.BLACK, Color.WHITE, Color.GRAY, RED, Color.rgb(20, 200, 90), Color.rgb(10, 40, 250),
				Color.rgb(250, 240, 5) })
		{
			// Each colour, including the hueless black, white and grey, must survive RGB to HSL to
			// RGB exactly.
			assertEquals(color, HslColor.HslToRgb(hslOf(color)));
		}
	}

	@Test
	public void lomoDarkensTheCornersMoreThanTheCentre()
	{
		Bitmap source = TestSupport.photo(Color.rgb(150, 150, 150));
		Bitmap lomo = new LomoFilter(source).imageProcess().getDstBitmap();
		// The corner must be at least 50 darker than the centre: 47 against 157 for grey 150.
		assertTrue(Color.red(lomo.getPixel(0, 0)) < Color.red(lomo.getPixel(150, 100)) - 50);
		assertTrue(Color.red(lomo.getPixel(150, 100)) > 150);
		assertEquals(Color.rgb(150, 150, 150), source.getPixel(0, 0));
	}

	@Test
	public void featherWhitensTheEdgesAndKeepsTheCentre()
	{
		Bitmap source = TestSupport.photo(RED);
		Bitmap feather = run(new FeatherFilter(), source);
		assertEquals(Color.WHITE, feather.getPixel(0, 0));
		assertEquals(RED, feather.getPixel(150, 100));
		// (40, 30) lies past the inner radius: d ≈ 130.4, k ≈ 0.45, so green ≈ 30 + 225 * 0.45 ≈
		// 130.
		int between = Color.green(feather.getPixel(40, 30));
		assertTrue(between > 30 && between < 255);
		assertEquals(RED, source.getPixel(0, 0));
	}
}
