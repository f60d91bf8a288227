/*
 * Receives the result string each download thread reports when its run ends.
 */
package com.welnonia.online;

public interface CallBackable {
	public void callback(String result);
	
}
