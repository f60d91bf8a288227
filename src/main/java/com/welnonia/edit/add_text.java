/*
 * Activity for typing a new text or editing nowtext. Complete returns the text as the "text"
 * extra, with result code 2 when type is "change" and 1 otherwise; Back finishes with no result
 * set.
 */
package com.welnonia.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welnonia.camera.R;
import com.umeng.analytics.MobclickAgent;

public class add_text extends Activity
{

	private int[] colors;
	private int nowcolor;
	private LinearLayout colorview;
	private EditText addTexted;
	String nowtext;
	String type;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_text_view);
		// Needs extras that contain "type", since type.equals is called without a null check.
		nowtext = getIntent().getExtras().getString("nowtext", "");
		type = getIntent().getExtras().getString("type");

		addTexted = (EditText) findViewById(R.id.addTextEdt);
		if (type.equals("change"))
		{
			addTexted.setText(nowtext);
		}
	}

	public void Complete(View v)
	{
		nowtext = addTexted.getText().toString();
		Intent intent = new Intent();
		// Empty input still finishes with a result, carrying an empty string.
		if (nowtext != null && !nowtext.equals(""))
		{

		}
		else
		{
			nowtext = "";
		}
		intent.putExtra("text", nowtext);
		if (type.equals("change"))
		{
			setResult(2, intent);
			finish();
		}
		else
		{
			setResult(1, intent);
			finish();
		}

	}

	public void Back(View v)
	{
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The analytics pause and resume calls stay paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
