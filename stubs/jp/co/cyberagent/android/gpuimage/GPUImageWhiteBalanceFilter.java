// Stand-in for GPUImage's GPUImageWhiteBalanceFilter (OpenGL ES): empty here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter
{
}
