/*
 * Fetches a URL as text on a worker thread and hands the result to the callback. On HTTP 200 the
 * result is the body's UTF-8 lines joined together. Other status codes give the code as a string,
 * and a malformed URL or an I/O error gives an empty string. The same value is kept for getResult.
 */
package com.welnonia.online;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpThread extends Thread {
	CallBackable callback;
	String httpUrl;
	public String getResult() {
		return result;
	}

	String result;

	public HttpThread(CallBackable callback, String httpUrl) {
		this.httpUrl = httpUrl;
		this.callback = callback;
	}

	@Override
	public void run() {
		System.out.println("run");
		try {
			URL mUrl = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) mUrl
						.openConnection();
				// Only a read timeout is set; a read that stalls for more than 10 seconds throws
				// an IOException and ends as an empty result.
				conn.setReadTimeout(10000);
				StringBuffer sb = new StringBuffer();
				// The stream is opened before the status check, so a status of 400 or above throws
				// here and ends as an empty result; only other non-200 codes reach the else
				// branch.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					String inputLine;
					while ((inputLine = reader.readLine()) != null) {
						// readLine strips line terminators, so a body of "[1," and "2]" on two
						// lines becomes "[1,2]".
						sb.append(inputLine);
						System.out.println("" + sb);
					}
					result = sb.toString();
				} else {
					result = "" + conn.getResponseCode() + "";
				}
				reader.close();
				conn.disconnect();
			} catch (IOException e) {
				System.out.println("IOException");
				result = "";
			}

		} catch (MalformedURLException e) {
			System.out.println("MalformedURLException");
			result = "";
		}
		callback.callback(result);
	}
}
