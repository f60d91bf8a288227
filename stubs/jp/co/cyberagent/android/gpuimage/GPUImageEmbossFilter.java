// Stand-in for GPUImage's GPUImageEmbossFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter
{
}
