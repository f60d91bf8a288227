package com.welnonia.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One item on the photo. It fills the SignLayout and draws its bitmap through mMatrix, which
 * places and moves the item; while drawBorder is set a border marks it as selected.
 */
public class MyImageView extends ImageView
{
	private ImageInfo info;
	private int priority;
	private float preX;
	private float preY;
	private int mWidth;
	private int mHeight;
	private boolean drawBorder;
	private Matrix mMatrix = new Matrix();
	private Paint borderPaint = new Paint();

	public MyImageView(Context context)
	{
		super(context);
		// MATRIX stops ImageView from fitting or centring the drawable, so placement comes only
		// from mMatrix.
		setScaleType(ScaleType.MATRIX);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(Color.WHITE);
	}

	/** The item's bounds on the layout: its bitmap's size mapped through mMatrix. */
	public RectF getBounds()
	{
		// mWidth and mHeight must be set first. While either is 0 the bounds are empty and
		// SignLayout never hits the item.
		RectF bounds = new RectF(0, 0, mWidth, mHeight);
		mMatrix.mapRect(bounds);
		return bounds;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return;
		}
		drawable.setBounds(0, 0, mWidth, mHeight);
		// save and restore keep the border, whose bounds are already mapped, from being
		// transformed a second time.
		canvas.save();
		canvas.concat(mMatrix);
		drawable.draw(canvas);
		canvas.restore();
		if (drawBorder)
		{
			canvas.drawRect(getBounds(), borderPaint);
		}
	}

	public ImageInfo getInfo()
	{
		return info;
	}

	public void setInfo(ImageInfo info)
	{
		this.info = info;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public void setPreX(float preX)
	{
		this.preX = preX;
	}

	public void setPreY(float preY)
	{
		this.preY = preY;
	}

	public void setmWidth(int mWidth)
	{
		this.mWidth = mWidth;
	}

	public void setmHeight(int mHeight)
	{
		this.mHeight = mHeight;
	}

	public void setDrawBorder(boolean drawBorder)
	{
		this.drawBorder = drawBorder;
	}

	public Matrix getmMatrix()
	{
		// Returns the live matrix. Changes move the item on its next draw, so callers invalidate
		// afterwards.
		return mMatrix;
	}
}
