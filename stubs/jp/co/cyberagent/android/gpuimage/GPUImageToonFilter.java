// Stand-in for GPUImage's GPUImageToonFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageToonFilter extends GPUImageFilter
{
}
