// Stand-in for GPUImage's GPUImageGrayscaleFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter
{
}
