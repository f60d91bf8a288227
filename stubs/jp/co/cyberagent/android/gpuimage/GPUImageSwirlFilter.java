// Stand-in for GPUImage's GPUImageSwirlFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lacks GPUImage's setRadius, setAngle and setCenter.
 */
public class GPUImageSwirlFilter extends GPUImageFilter
{
}
