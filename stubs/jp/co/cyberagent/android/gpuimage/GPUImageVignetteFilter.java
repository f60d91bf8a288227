// Stand-in for GPUImage's GPUImageVignetteFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter
{
}
