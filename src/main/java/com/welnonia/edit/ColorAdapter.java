/*
 * Adapter whose cells each show one drawable from the colors array as a bordered square, sized
 * from the screen width.
 */
package com.welnonia.edit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnonia.camera.R;
import com.sign.util.Util;

public class ColorAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater = null;
	/**
	 * Drawable resource ids passed to setImageResource; the array length is the item count.
	 */
	private int[] colors;

	public ColorAdapter(Activity a, int[] colors)
	{
		this.colors = colors;
		this.inflater = a.getLayoutInflater();
	}

	@Override
	public int getCount()
	{
		return colors.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			// Inflates only when no recycled view is given; size, border and image are reset on
			// every call so a reused cell shows the right item.
			convertView = inflater.inflate(R.layout.coloritem, null);
		}
		ImageView colorview = (ImageView) convertView.findViewById(R.id.colorview);
		// Side length in pixels: for example, a screenWidth of 1080 gives (1080 - 100) / 11 = 89
		// with integer division.
		int height = (Util.screenWidth - 100) / 11;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(height, height);
		colorview.setLayoutParams(rl);
		colorview.setBackgroundResource(R.drawable.colorborder);
		colorview.setImageResource(colors[position]);
		return convertView;
	}

}
