// Stand-in for GPUImage's GPUImageSmoothToonFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSmoothToonFilter extends GPUImageFilter
{
}
