// Stand-in for GPUImage's GPUImageSaturationFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lacks GPUImage's setSaturation(float).
 */
public class GPUImageSaturationFilter extends GPUImageFilter
{
}
