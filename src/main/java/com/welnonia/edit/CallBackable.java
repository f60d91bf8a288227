/*
 * Receives FileHttpThread's result: "ok" plus the local path, or an empty string on failure.
 */
package com.welnonia.edit;

public interface CallBackable
{

	void callback(String fileUrl);

}
