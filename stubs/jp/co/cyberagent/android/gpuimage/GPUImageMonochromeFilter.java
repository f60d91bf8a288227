// Stand-in for GPUImage's GPUImageMonochromeFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter
{
}
