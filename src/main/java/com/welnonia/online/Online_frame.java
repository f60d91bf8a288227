/*
 * Shows a grid of downloadable frames fetched from a server. onCreate binds an adapter to a shared
 * list and starts an HTTP request, whose reply reaches callback. executeResult parses the JSON
 * array into that list, and the handler then redraws the grid (message 2) or shows a failure toast
 * (message 3). Each grid cell loads its thumbnail asynchronously. Its button downloads the full
 * image and is disabled once a file of the same name exists in the frame folder of external
 * storage.
 */
package com.welnonia.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnonia.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(9)
public class Online_frame extends Activity implements CallBackable {

	private GridView onlinegrid;

	ImageAndTextListAdapter adapter;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(9)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinelayout);
		// Above API 9 the default policy rejects network calls on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		onlinegrid = (GridView) findViewById(R.id.onlinegrid);
		// The adapter wraps the same list instance that executeResult clears and refills, so that
		// list must never be reassigned.
		adapter = new ImageAndTextListAdapter(this, list, onlinegrid);
		onlinegrid.setAdapter(adapter);

		// The request runs on its own thread; its result reaches the grid through the handler.
		new HttpThread(Online_frame.this, "http://apk.camera-host.example:88/m/select_sign_f2.jsp").start();
	}

	@Override
	public void callback(String result) {
		// A reply starting with "f:" marks failure. It shows an error toast and leaves the list,
		// and so the grid, unchanged.
		if (result.startsWith("f:")) {
			Toast.makeText(Online_frame.this, "出错", Toast.LENGTH_SHORT).show();
		} else {
			executeResult(result);
		}
	}

	List<ImageAndText> list = new ArrayList<ImageAndText>();

	/**
	 * Each element needs "thumn_url", "id" and "image_url"; a reply that is no such array (also
	 * the empty reply of a failed request) shows what was read and the network-failure toast.
	 */
	private void executeResult(String result) {
			// Clearing first keeps a repeated reply from adding its items twice.
			list.clear();
			try {
				JSONArray ary = new JSONArray(result);
				for (int i = 0; i < ary.length(); i++) {
					JSONObject bean = ary.getJSONObject(i);
					ImageAndText item = new ImageAndText(
							bean.getString("thumn_url"), bean.getString("id"),
							bean.getString("image_url"));
					list.add(item);
				}
				// The redraw is queued only after every item has been added.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(3);
			}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 3 shows the network-failure toast.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 2:
					onlinegrid.requestLayout();
					adapter.notifyDataSetChanged();
					break;
				case 3:
					Toast.makeText(Online_frame.this, "无法获取云端成人视频，请检查网络",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	};

	/**
	 * Binds each ImageAndText to a cell with a thumbnail and a download button, reusing recycled
	 * cells through Holder.
	 */
	public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

		private Context context;

		public ImageAndTextListAdapter(Activity activity,
				List<ImageAndText> imageAndTexts, GridView listView) {
			// Resource id 0 is passed because getView inflates its own layout rather than relying
			// on ArrayAdapter's.
			super(activity, 0, imageAndTexts);
			// Cache the LayoutInflate to avoid asking for a new one each time.
			this.listView = listView;
			asyncImageLoader = new AsyncImageLoader();
			inflater = activity.getLayoutInflater();
			context = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder：它是ViewHolder类的一个实例，用来存放需要显示的内容和数据
			Holder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.onlineitem, null);

				holder = new Holder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.OnlineImageView);
				holder.button = (Button)convertView.findViewById(R.id.toDownload);
				convertView.setTag(holder);

			} else {
				// View存在不为空的情况下，用getTag( )方法获得已经存放的内容
				holder = (Holder) convertView.getTag();
			}

			ImageAndText imageAndText = getItem(position);

			String imageUrl = imageAndText.getImageUrl();
			final String imagepath = imageAndText.getimgpath();

			// The local name is the last path segment, so ".../f/abc.png" is checked as
			// Sign_Camera/frame/abc.png under external storage.
			String[] urls=imagepath.split("/");
		    
			final File localFile = new File(Environment.getExternalStorageDirectory(),
					"/Sign_Camera/frame/"+urls[urls.length-1]);
			if (localFile.exists()) {
				holder.button.setText("已下载");
				holder.button.setEnabled(false);
			} else {
				holder.button.setText("下载");
				holder.button.setEnabled(true);
			}

			// The tag ties the view to its URL, so a late load for a recycled cell finds no view
			// by the old URL and is not drawn.
			holder.imageView.setTag(imageUrl);

			Drawable cachedImage = asyncImageLoader.loadDrawable(context,
					imageUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);

							Log.i("test",
									"Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
							if (imageViewByTag != null && imageDrawable != null) {

								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}

					});
			// Until the thumbnail is cached the placeholder shows; imageLoaded swaps in the real
			// image later.
			if (cachedImage == null) {
				holder.imageView.setImageResource(R.drawable.add);
			} else {
				holder.imageView.setImageDrawable(cachedImage);
			}

			Log.i("test", "position = " + position);

			// The listener is set on every bind so a recycled button downloads the current item's
			// path, not the previous one's.
			holder.button.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					holder.button.setText("下载中");
					holder.button.setEnabled(false);
					System.out.println("下载地址+" + imagepath);
					new ImageHttpThread_f(new CallBackable() {
						@Override
						public void callback(String result) {
							// Any result other than "ok" skips the logging but still triggers the
							// refresh below.
							if (result.equals("ok")) {
								System.out.println("下载完成 ");
								System.out.println("图片地址" + imagepath);
							}
							// The refresh re-runs getView, which shows the button as downloaded and
							// disabled once the file is saved, else offers the download again.
							handler.sendEmptyMessage(2);
						}
					}, imagepath).start();
				}
			});

			return convertView;
		}

		/**
		 * Caches the two child views so findViewById runs only when a cell is first inflated.
		 */
		class Holder {
			ImageView imageView;
			Button button;
		}

		private AsyncImageLoader asyncImageLoader;

		private GridView listView;

		private LayoutInflater inflater;

	}
}
