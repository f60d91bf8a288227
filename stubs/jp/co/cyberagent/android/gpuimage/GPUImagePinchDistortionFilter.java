// Stand-in for GPUImage's GPUImagePinchDistortionFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePinchDistortionFilter extends GPUImageFilter
{
}
