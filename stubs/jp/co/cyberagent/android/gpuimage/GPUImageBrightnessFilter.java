// Stand-in for GPUImage's GPUImageBrightnessFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lacks GPUImage's setBrightness(float).
 */
public class GPUImageBrightnessFilter extends GPUImageFilter
{
}
