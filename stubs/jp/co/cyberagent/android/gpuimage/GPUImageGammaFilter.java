// Stand-in for GPUImage's GPUImageGammaFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lacks GPUImage's setGamma(float).
 */
public class GPUImageGammaFilter extends GPUImageFilter
{
}
