// Stand-in for GPUImage's GPUImageBulgeDistortionFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter
{
}
