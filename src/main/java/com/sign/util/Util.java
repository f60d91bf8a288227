/*
 * Static fields shared across the app; SignLayout uses priority as a rising selection counter.
 */
package com.sign.util;

public class Util
{
	public static int screenWidth;
	public static int screenHeight;
	public static int count;
	public static int priority;
	public static int FilterPosition;
	public static String imagename;
	public static String frameName;
}
