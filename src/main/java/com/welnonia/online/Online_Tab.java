/*
 * Shows a two-tab screen, with Online_font under the "font" tab and Online_frame under the "frame"
 * tab. For each index the loop pairs spec, tabImg and the intent array, so these must keep the
 * same order and length as tabs.
 */
package com.welnonia.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.welnonia.camera.R;

@SuppressLint("NewApi")
@TargetApi(9)
public class Online_Tab extends TabActivity {
	private TabHost tab;
	private TabWidget tw;
	View font, frame;
	Intent font_intent, frame_intent;
	/**
	 * font and frame are still null when this array is built, so it only sets the length to two.
	 * The loop fills the slots, and the font and frame fields themselves stay null.
	 */
	View[] tabs = { font, frame };
	int[] tabImg = { R.drawable.online_pendant_press,
			R.drawable.online_frame_press };
	String[] spec = { "font", "frame" };

	@Override
	@SuppressLint("NewApi")
	@TargetApi(9)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_tabhost);
		// Above API 9 the thread policy permits everything, including network calls on the main
		// thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		font_intent = new Intent(this, Online_font.class);
		frame_intent = new Intent(this, Online_frame.class);
		Intent[] intent = { font_intent, frame_intent };
		tab = getTabHost();
		tw = tab.getTabWidget();
		for (int i = 0; i < tabs.length; i++) {

			// Each tab gets its own inflated indicator view that shows only an icon.
			tabs[i] = LayoutInflater.from(this).inflate(R.layout.tabmini, null);
			ImageView tab_img = ((ImageView) tabs[i]
					.findViewById(R.id.tab_img));
			tab_img.setImageDrawable(getResources().getDrawable(tabImg[i]));

			// setContent with an Intent runs that activity inside the tab.
			tab.addTab(tab.newTabSpec(spec[i]).setIndicator(tabs[i])
					.setContent(intent[i]));
		}
	}
}
