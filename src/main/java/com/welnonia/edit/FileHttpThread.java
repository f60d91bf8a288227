/*
 * Downloads the file at httpUrl into a local font folder when run() executes, then reports through
 * the CallBackable. The result is "ok" followed by the local path, or an empty string after a
 * malformed URL or an I/O error. A file already present under the same name is reused without any
 * network access. fileSize and downLoadFileSize are updated as the download proceeds.
 */
package com.welnonia.edit;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class FileHttpThread extends Thread
{
	int fileSize;
	ArrayList<HashMap<String, Object>> list;
	String result;
	int downLoadFileSize;
	CallBackable callback;
	String httpUrl;


	public FileHttpThread(CallBackable callBackable, String httpUrl)
	{
		this.callback = callBackable;
		this.httpUrl = httpUrl;

	}

	public void run()
	{
		File newfolder = new File(Environment.getExternalStorageDirectory() + "/Mosaic_Camera/font");
		String newfoldername;
		String status = Environment.getExternalStorageState();
		// Uses the font folder on external storage when it is mounted, otherwise a fixed path
		// under /data/data.
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			System.out.println("");
			newfoldername = Environment.getExternalStorageDirectory() + "/Sign_Camera/font/";
		}
		else
		{
			newfoldername = "/data/data/Sign_Camera/font/";
		}

		try
		{
			newfolder = new File(newfoldername);
			if (!newfolder.isDirectory())
			{
				boolean bool = newfolder.mkdirs();
				if (bool)
				{
					System.out.println("");
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			String[] urls = httpUrl.split("/");
			int bytesum = 0;
			int byteread = 0;
			File localFile = new File(newfolder, urls[urls.length - 1]);
			System.out.println(localFile.getPath());
			if (!localFile.exists())
			{
				URL url = new URL(httpUrl);

				URLConnection conn = url.openConnection();
				InputStream inStream = conn.getInputStream();

				// This may be -1 when the server sends no length; the value is only stored.
				fileSize = conn.getContentLength();
				FileOutputStream fs = new FileOutputStream(newfoldername + urls[urls.length - 1]);
				System.out.println("" + newfoldername + urls[urls.length - 1]);
				byte[] buffer = new byte[1204];
				try
				{
					while ((byteread = inStream.read(buffer)) != -1)
					{
						bytesum += byteread;
						System.out.println(bytesum);
						downLoadFileSize = bytesum;
						fs.write(buffer, 0, byteread);
					}
					fs.flush();
				}
				catch (IOException e)
				{
					// Removes the partial file and rethrows, so the outer catch sets result to "".
					localFile.delete();
					throw e;
				}
				finally
				{
					fs.close();
					inStream.close();
				}
				result = "ok" + newfoldername + urls[urls.length - 1];
			}
			else
			{
				result = "ok" + newfoldername + urls[urls.length - 1];
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			System.out.println("MalformedURLException");
			result = "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("IOException");
			result = "";
		}

		// Called on every path, failures included, on the thread that runs run().
		callback.callback(result);
	}

	/**
	 * Reads a stream fully into memory and closes it; run() does not use it.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}
