// Stand-in for GPUImage's GPUImage: the real one renders filters with OpenGL ES, which the JVM and
// Robolectric lack. It keeps the filter and hands back an unfiltered copy of the bitmap.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage
{
    private GPUImageFilter filter;

    /**
     * No OpenGL ES 2.0 check here; the library's constructor throws IllegalStateException without
     * it.
     */
    public GPUImage(Context context)
    {
    }

    public void setFilter(GPUImageFilter filter)
    {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap)
    {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
