/*
 * Routes touches on the photo: a down picks the topmost child under the finger, raises it with a
 * new global priority and borders it alone, and each later move shifts that child's matrix by the
 * finger's delta. Every consumed event also goes to a GestureDetector whose callbacks act only
 * when the touched child is a text item. initInput must run before any gesture on a text, since
 * those callbacks use the activity and views it stores, and every child must be a MyImageView or
 * the casts fail.
 */
package com.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sign.util.Util;
import com.welnonia.edit.EditActivity;
import com.welnonia.edit.MyImageView;

/**
 * The photo (its background) with the items on it, one MyImageView each. A finger selects and
 * drags an item; on a text, a tap shows the style panel, a double tap opens the inline editor and
 * a long press opens the text screen.
 */
public class SignLayout extends FrameLayout
{
	private EditActivity activity;
	private RelativeLayout input_layout2;
	private InputMethodManager inputMethodManager;
	private EditText edit2;
	private LinearLayout bottomedit;
	/**
	 * The child hit by the latest down event; null when that down hit empty space.
	 */
	private MyImageView touched;
	/**
	 * Finger position of the previous consumed event, so a move can compute its delta.
	 */
	private float lastX, lastY;
	private GestureDetector detector;

	public SignLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if (isText(touched))
				{
					activity.SelectText();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				if (isText(touched))
				{
					// Shows the inline editor filled with the item's text, focuses it and raises
					// the keyboard, hiding the bottom bar meanwhile.
					input_layout2.setVisibility(View.VISIBLE);
					edit2.setText(touched.getInfo().getText());
					edit2.requestFocus();
					inputMethodManager.showSoftInput(edit2, 0);
					bottomedit.setVisibility(View.GONE);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				if (isText(touched))
				{
					activity.SetText(touched.getInfo().getText());
				}
			}
		});
	}

	public void initInput(EditActivity activity, RelativeLayout input_layout2, InputMethodManager inputMethodManager,
			EditText edit2, LinearLayout bottomedit)
	{
		this.activity = activity;
		this.input_layout2 = input_layout2;
		this.inputMethodManager = inputMethodManager;
		this.edit2 = edit2;
		this.bottomedit = bottomedit;
	}

	/** The selected item: the one with the highest priority, null when there is none. */
	public MyImageView findTopImage()
	{
		MyImageView top = null;
		for (int i = 0; i < getChildCount(); i++)
		{
			MyImageView my = (MyImageView) getChildAt(i);
			// Strict > keeps the earliest child on ties; since select stamps rising values, the
			// most recently selected item wins.
			if (top == null || my.getPriority() > top.getPriority())
			{
				top = my;
			}
		}
		return top;
	}

	private boolean isText(MyImageView my)
	{
		return my != null && "text".equals(my.getInfo().getType());
	}

	/**
	 * Scans from the last child, which draws on top, so overlapping items resolve to the visible
	 * one.
	 */
	private MyImageView findImageAt(float x, float y)
	{
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			MyImageView my = (MyImageView) getChildAt(i);
			if (my.getBounds().contains(x, y))
			{
				return my;
			}
		}
		return null;
	}

	private void select(MyImageView my)
	{
		// Util.priority is a shared counter, so each selection outranks all earlier ones;
		// bringToFront moves the child to the end, matching findImageAt's scan order.
		my.setPriority(Util.priority++);
		my.bringToFront();
		for (int i = 0; i < getChildCount(); i++)
		{
			MyImageView child = (MyImageView) getChildAt(i);
			// Only the selected child keeps its border; every child is redrawn so old borders
			// disappear.
			child.setDrawBorder(child == my);
			child.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			touched = findImageAt(event.getX(), event.getY());
			if (touched == null)
			{
				// Returning false on a miss means the rest of this gesture is not delivered here,
				// and the detector never sees it.
				return false;
			}
			select(touched);
		}
		else if (touched != null && event.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			// Shifts by the delta since the last event: going from (100, 50) to (110, 45) moves
			// the item by (10, -5).
			touched.getmMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
			touched.invalidate();
		}
		// Stored after the move so the next move measures from here; on a down this sets the
		// starting point.
		lastX = event.getX();
		lastY = event.getY();
		// Fed after touched is set, so the detector's callbacks act on this gesture's item.
		detector.onTouchEvent(event);
		return true;
	}
}
