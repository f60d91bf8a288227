// Stand-in for GPUImage's GPUImageFilter, the base of its OpenGL ES filters: empty here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lacks GPUImage's shader constructors, init() and destroy().
 */
public class GPUImageFilter
{
}
