// Stand-in for GPUImage's GPUImageSketchFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter
{
}
