// Stand-in for the SignaturePad library's view: a small drawing pad written from the editor's
// calls. Finger strokes are drawn in the current paint colour onto a transparent bitmap.
package com.github.gcacace.signaturepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePad extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastX, lastY;

    public SignaturePad(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setpaintColor(int color)
    {
        paint.setColor(color);
    }

    public void clear()
    {
        if (bitmap != null)
        {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /** The strokes on a transparent bitmap of the pad's size. */
    public Bitmap getSignatureBitmap()
    {
        if (bitmap == null)
        {
            return Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
        {
            Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(resized);
            if (bitmap != null)
            {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            bitmap = resized;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        // Consecutive points are joined with straight lines of one fixed width, whereas the
        // library's pad draws smoothed curves whose width changes with stroke speed.
        if (canvas != null && event.getActionMasked() != MotionEvent.ACTION_DOWN)
        {
            canvas.drawLine(lastX, lastY, x, y, paint);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap != null)
        {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
