/*
 * Mutable holder for one item's size, position, bitmap, type and text styling. It has no logic of
 * its own; views and the editor read and write its fields through plain getters and setters.
 */
package com.welnonia.edit;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * One item on the photo: a text or a pendant (sticker, doodle).
 */
public class ImageInfo
{
	private int width;
	private int height;
	private float x;
	private float y;
	private Bitmap bit;
	/**
	 * SignLayout treats an item as text only when this equals "text"; any other value, or null,
	 * makes its tap, double-tap and long-press callbacks do nothing.
	 */
	private String type;
	/**
	 * For a text item, SignLayout copies this into the inline editor on a double tap and hands it
	 * to the text screen on a long press.
	 */
	private String text;
	private int textColor;
	private float skew;
	private boolean ifbold;
	private boolean ifunder;
	private Shader shader;
	private Typeface typeface;
	private int count;
	private String name;

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public Bitmap getBit()
	{
		return bit;
	}

	public void setBit(Bitmap bit)
	{
		this.bit = bit;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returned as stored, so it stays null until setText is called; SignLayout reads it only after
	 * its type check.
	 */
	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/** The colour resource id of the text. */
	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public float getSkew()
	{
		return skew;
	}

	public void setSkew(float skew)
	{
		this.skew = skew;
	}

	public boolean isIfbold()
	{
		return ifbold;
	}

	public void setIfbold(boolean ifbold)
	{
		this.ifbold = ifbold;
	}

	public void setIfunder(boolean ifunder)
	{
		this.ifunder = ifunder;
	}

	public Shader getShader()
	{
		return shader;
	}

	public void setShader(Shader shader)
	{
		this.shader = shader;
	}

	public Typeface getTypeface()
	{
		return typeface;
	}

	public void setTypeface(Typeface typeface)
	{
		this.typeface = typeface;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
