/*
 * Loads a JSON list of pendant items from a server and shows them in a grid, each cell with an
 * image and a download button. onCreate starts an HttpThread, whose callback parses the reply on
 * that worker thread and refills the shared list. It then posts messages to handler so the grid is
 * refreshed on the activity's thread. A cell's button is enabled only when the item's file is
 * absent from the pendant folder. A click starts ImageHttpThread_pendant, whose completion posts
 * the same refresh message so the button state is read from disk again.
 */
package com.welnonia.online;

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

public class Online_font extends Activity implements CallBackable {
	private GridView onlinegrid;
	List<ImageAndText> list = new ArrayList<ImageAndText>();
	ImageAndTextListAdapter adapter;
	/**
	 * A Handler built with no looper argument runs on the thread that creates the activity.
	 * Message 2 redraws the grid after the list changes, 3 shows a long error toast, and 1 does
	 * nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted())
				switch (msg.what) {
				case 1:
					break;
				case 2:
					onlinegrid.requestLayout();
					adapter.notifyDataSetChanged();
					break;
				case 3:
					Toast.makeText(Online_font.this, "无法获取云端成人视频，请检查网络", Toast.LENGTH_LONG)
							.show();
					break;
				default:
					break;
				}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinelayout);
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		onlinegrid = (GridView) findViewById(R.id.onlinegrid);

		// The adapter wraps list itself, so clearing and refilling list and then sending message 2
		// is how new data reaches the grid.
		adapter = new ImageAndTextListAdapter(this, list, onlinegrid);
		onlinegrid.setAdapter(adapter);
		String url = "http://pendant.example:88/m/select_sign_pendant.jsp";
		// The reply arrives in callback on this thread's worker thread.
		HttpThread Online_pendant = new HttpThread(this, url);
		Online_pendant.start();
	}

	public void callback(String result) {
		// HttpThread reports failures as an empty string or a status code, neither starting with
		// "f:". Those go to executeResult, where "" or "404" fail JSON parsing and raise the error
		// toast.
		if (result.startsWith("f:")) {
			Toast.makeText(Online_font.this, "", Toast.LENGTH_SHORT).show();
		} else {
			executeResult(result);
		}
	}

	private void executeResult(String result) {

		list.clear();

		try {
			JSONArray ary = new JSONArray(result);
			for (int i = 0; i < ary.length(); i++) {
				// getString throws when a key is missing, which abandons the rest of the array;
				// items already added stay in the list.
				JSONObject bean = ary.getJSONObject(i);

				ImageAndText item = new ImageAndText(bean.getString("image_url"),
						bean.getString("id"),
						bean.getString("thumn_url"));
				list.add(item);
			}
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
		} catch (JSONException e) {
			e.printStackTrace();
			// Message 2 is still sent first, so the grid shows the cleared or partly filled list
			// before the toast.
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Grid adapter that reuses cell views through Holder. It keeps the grid so it can find an
	 * ImageView by its tag when an image finishes loading.
	 */
	public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {
		private GridView listView;
		private AsyncImageLoader asyncImageLoader;
		private LayoutInflater inflater;
		private Context context;

		public ImageAndTextListAdapter(Activity activity,
				List<ImageAndText> imageAndTexts, GridView listView) {
			super(activity, 0, imageAndTexts);
			this.listView = listView;
			asyncImageLoader = new AsyncImageLoader();
			inflater = activity.getLayoutInflater();
			context = activity;

		}

		class Holder {

			ImageView imageView;
			Button button;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A cell is inflated only when the grid has no view to recycle; a recycled view
			// already carries its Holder as the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.onlineitem, null);

				holder = new Holder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.OnlineImageView);

				holder.button = (Button) convertView
						.findViewById(R.id.toDownload);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ImageAndText imageAndText = getItem(position);
			final String imageUrl = imageAndText.getImageUrl();
			String[] url = imageUrl.split("/");

			File localFile = new File(Environment.getExternalStorageDirectory(),
					"/Sign_Camera/pendant/" + url[url.length - 1]);
			System.out.println("abpath" + localFile.getAbsolutePath());
			// The button state is re-derived from disk on every bind, so a finished download
			// disables it at the next refresh.
			if (localFile.exists()) {
				System.out.println("");
				holder.button.setText("");
				holder.button.setEnabled(false);

			} else {
				System.out.println("");
				holder.button.setText("");
				holder.button.setEnabled(true);

			}
			// Tagging the view with its URL lets the load callback find the view still showing
			// this item. A recycled view carries a new tag, so a late image for the old URL finds
			// no view.
			holder.imageView.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					context,
					imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							Log.i("test",
									"Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
							// Guards against both a view now bound to another URL and a load that
							// produced no drawable.
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}

						}

					});
			// On a null result the cell shows the add resource as a placeholder; the callback
			// above is what can replace it.
			if (cachedImage == null) {
				holder.imageView.setImageResource(R.drawable.add);
			} else {
				holder.imageView.setImageDrawable(cachedImage);
			}
			Log.i("test", "position = " + position);
			// A new listener replaces the previous one on every bind, so a click downloads the URL
			// captured for the item now in this cell.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("" + imageUrl);

					ImageHttpThread_pendant pendant = new ImageHttpThread_pendant(
							new CallBackable() {

								@Override
								public void callback(String result) {
									// The pendant thread gives an empty string for each handled
									// outcome, so this holds and message 2 re-binds the cells,
									// disabling the button once the file exists.
									if (result.equals("")) {
										System.out.println("");
										System.out.println("" + imageUrl);
										handler.sendEmptyMessage(2);
									}

								}
							}, imageUrl);
					pendant.start();

				}
			});
			return convertView;
		}
	}
}
