/*
 * Downloads an image on a worker thread, decodes it, and saves it as a PNG in a pendant folder,
 * named by the URL's last path segment. Every handled outcome reports an empty string: a save, an
 * existing file, a non-200 status, a malformed URL or an I/O error. The callback therefore learns
 * only that the attempt ended. Whether the pendant is present has to be read from disk, as
 * Online_font's adapter does when it redraws a cell.
 */
package com.welnonia.online;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHttpThread_pendant extends Thread {
	CallBackable callback;
	String httpUrl, result, imageUrl;

	public String getResult() {
		return result;
	}

	public ImageHttpThread_pendant(CallBackable callback, String imageUrl) {
		this.imageUrl = imageUrl;
		this.callback = callback;
	}

	@Override
	public void run() {

		File newfolder;
		String newfoldername;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			newfoldername = Environment.getExternalStorageDirectory()
					+ "/Sign_Camera/pendant";
		} else {
			// Fallback used when external storage is not mounted.
			newfoldername = "/data/data/Sign_Camera/pendant";
		}
		try {
			newfolder = new File(newfoldername);
			if (!newfolder.isDirectory()) {
				// A failed mkdirs is not checked; opening the output file later throws, and the
				// catch around the save reports that as an empty result.
				newfolder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			httpUrl = imageUrl;
			String[] url = httpUrl.split("/");
			System.out.println("url" + url[url.length - 1]);
			File localFile = new File(newfoldername, url[url.length - 1]);
			System.out.println("localFile" + localFile);
			if (!localFile.exists()) {
				URL mUrl = new URL(httpUrl);
				HttpURLConnection conn = (HttpURLConnection) mUrl
						.openConnection();
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					try {
						// The body is buffered fully, decoded, and re-encoded as PNG. Bytes that
						// cannot be decoded give a null bitmap, whose compress call throws into
						// the catch.
						byte[] data = readInputStream(conn.getInputStream());
						Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
						FileOutputStream out = new FileOutputStream(localFile.getPath());
						mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						result = "";
					} catch (Exception e) {
						e.printStackTrace();
						// Deletes a partial file so it is not later taken for a finished download.
						localFile.delete();
						result = "";
					}
				} else {
					System.out.println(conn.getResponseCode());
					result = "";
				}
				conn.disconnect();
			} else {
				result = "";
			}

		} catch (MalformedURLException e) {
			System.out.println("MalformedURLException");
			result = "";
		} catch (IOException e) {
			System.out.println("IOException");
			result = "";
		}
		// The callback runs on this worker thread.
		callback.callback(result);

	}

	/**
	 * Reads the stream to its end in 4096-byte chunks and closes it before returning the bytes.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}
