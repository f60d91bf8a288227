/*
 * Activity that lists saved photos in a grid; tapping one opens new_share_main with that photo's
 * path and fixed share extras. onCreate builds the grid through setGridView first, which fills
 * lsmap, and the click listener then indexes lsmap by the tapped position.
 */
package com.welnonia.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welnonia.camera.R;
import com.calviza.guangchang.new_share_main;

import java.util.List;
import java.util.Map;

public class MyPicture extends Activity
{
	GridView myPictureGrid;
	My_Adapter ma;
	String filepath;
	/**
	 * Photo entries: "fname" holds the file path and "day" the label that My_Adapter shows.
	 */
	private List<Map<String, Object>> lsmap;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypicturelayout);
		myPictureGrid = (GridView) this.findViewById(R.id.mypicture_grid);
		setGridView();
		myPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter was built on this same lsmap, so the position maps directly to an
				// entry; this local shadows the field filepath.
				String filepath = lsmap.get(position).get("fname").toString();

				String title = "";
				String texthouzhuiString = " ";
				String imgurl = "http://zhushou.360.cn/detail/index/soft_id/959661?recrefer=SE_D_%E7%AD%BE%E5%90%8D%E7%85%A7%E7%9B%B8%E6%9C%BA";
				String titleurlString = "http://zhushou.360.cn/detail/index/soft_id/959661?recrefer=SE_D_%E7%AD%BE%E5%90%8D%E7%85%A7%E7%9B%B8%E6%9C%BA";

				Intent intent = new Intent(MyPicture.this, new_share_main.class);
				intent.putExtra("picpath", filepath);
				intent.putExtra("title", title);
				intent.putExtra("titleurl", titleurlString);
				intent.putExtra("", texthouzhuiString);
				intent.putExtra("", imgurl);
				intent.putExtra("pronum", "15");
				intent.putExtra("proname", "sing_camera");
				startActivity(intent);
			}
		});

	}

	public void MyClick(View v)
	{
		finish();
	}

	public void setGridView()
	{
		// The photo folder is on external storage when it is mounted, otherwise a fixed /data/data
		// path.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{

			filepath = Environment.getExternalStorageDirectory() + "/Sign_Camera/photo";
		}
		else
			filepath = "/data/data/Sign_Camera/photo";
		lsmap = new FileList().findFile(filepath);
		// An empty list still gets an adapter, so the grid is simply blank after the toast.
		if (lsmap.size() == 0)
		{
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		}
		float scale = getResources().getDisplayMetrics().density;
		// Converts 160 dp to pixels, rounding to the nearest; for example, density 2.0 gives 320.
		int targetw = (int) (160 * scale + 0.5f);
		int targeth = (int) (160 * scale + 0.5f);
		ma = new My_Adapter(this, lsmap, targetw, targeth);
		myPictureGrid.setAdapter(ma);
	}
}
