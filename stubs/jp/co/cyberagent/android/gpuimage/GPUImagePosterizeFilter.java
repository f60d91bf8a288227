// Stand-in for GPUImage's GPUImagePosterizeFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter
{
}
