// Stand-in for GPUImage's GPUImageSepiaFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter
{
}
