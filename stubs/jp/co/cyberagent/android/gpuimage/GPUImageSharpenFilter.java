// Stand-in for GPUImage's GPUImageSharpenFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lacks GPUImage's setSharpness(float).
 */
public class GPUImageSharpenFilter extends GPUImageFilter
{
}
