// Stand-in for GPUImage's GPUImageContrastFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lacks GPUImage's setContrast(float).
 */
public class GPUImageContrastFilter extends GPUImageFilter
{
}
