/*
 * Grid adapter that shows each lsmap entry as a downsampled photo from its "fname" path, plus its
 * "day" text. getView decodes each file twice: first for bounds only, then for pixels at a sample
 * size chosen against targetw and targeth.
 */
package com.welnonia.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnonia.camera.R;

import java.util.List;
import java.util.Map;

public class My_Adapter extends BaseAdapter
{
	private Context context;
	private List<Map<String, Object>> lsmap;
	private int targetw;
	private int targeth;

	public My_Adapter(Context context, List<Map<String, Object>> lsmap, int targetw, int targeth)
	{
		this.context = context;
		this.lsmap = lsmap;
		this.targeth = targeth;
		this.targetw = targetw;
	}

	@Override
	public int getCount()
	{
		return lsmap.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Items are not exposed through the adapter; MyPicture reads lsmap by position instead.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		// Inflates only without a recycled view; the image and text are set on every call.
		if (contentView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.item_gridview_my, null);
		}
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// read only the image size to pick a sample factor
			BitmapFactory.decodeFile(lsmap.get(position).get("fname").toString(), opt);
			int photoW = opt.outWidth;
			int photoH = opt.outHeight;
			int scalefactor = 1;
			// For example, a 3264x2448 photo with 320x320 targets gives min(10, 7) = 7, which the
			// decoder rounds down to a power of two. A photo smaller than the target gives 0 and
			// decodes at full size.
			if (targetw > 0 || targeth > 0)
			{
				scalefactor = Math.min(photoW / targetw, photoH / targeth);
			}
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = scalefactor;
			opt.inPurgeable = true;

			Bitmap bitmap = BitmapFactory.decodeFile(lsmap.get(position).get("fname").toString(), opt);
			((ImageView) contentView.findViewById(R.id.grid_image_my)).setImageBitmap(bitmap);
			((TextView) contentView.findViewById(R.id.myday)).setText(lsmap.get(position).get("day").toString());
			// Requests a collection after each cell's bitmap is decoded.
			System.gc();
		}
		return contentView;
	}
}
