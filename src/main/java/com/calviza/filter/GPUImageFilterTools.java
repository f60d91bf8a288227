/*
 * Keeps an ordered table of GPUImage filter classes and builds a fresh instance of one by its
 * position. initFilter must run before createFilter, because the table starts empty and a lookup
 * would then throw. Each created filter comes from the class's no-argument constructor through
 * reflection, so every call returns a new object.
 */
package com.calviza.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePinchDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

//GPU滤镜列表，顺序与EditActivity.filters[1..18]一致
public class GPUImageFilterTools
{
    /**
     * Static and shared, so one initFilter call serves every caller and all of them see the same
     * order.
     */
    private static final List<Class<? extends GPUImageFilter>> filters = new ArrayList<Class<? extends GPUImageFilter>>();

    public static void initFilter()
    {
        // Clearing first means repeated calls still leave exactly these 18 classes, not
        // duplicates.
        filters.clear();
        // Position is the only key: inserting, removing or reordering a line shifts the filter
        // every later index selects.
        filters.add(GPUImageBulgeDistortionFilter.class);  //外星人
        filters.add(GPUImagePinchDistortionFilter.class);  //花栗鼠
        filters.add(GPUImageGrayscaleFilter.class);        //黑白
        filters.add(GPUImageWhiteBalanceFilter.class);     //暖色
        filters.add(GPUImageToonFilter.class);             //漫画
        filters.add(GPUImageSmoothToonFilter.class);       //卡通
        filters.add(GPUImageSwirlFilter.class);            //漩涡
        filters.add(GPUImageSaturationFilter.class);       //浓郁
        filters.add(GPUImageBrightnessFilter.class);       //美白
        filters.add(GPUImageContrastFilter.class);         //绚丽
        filters.add(GPUImageGammaFilter.class);            //深沉
        filters.add(GPUImageSepiaFilter.class);            //复古
        filters.add(GPUImageMonochromeFilter.class);       //黑白
        filters.add(GPUImageSharpenFilter.class);          //清晰
        filters.add(GPUImageSketchFilter.class);           //素描
        filters.add(GPUImageEmbossFilter.class);           //浮雕
        filters.add(GPUImagePosterizeFilter.class);        //多色彩
        filters.add(GPUImageVignetteFilter.class);         //电影
    }

    /**
     * i is zero-based into the table, so 0 gives the bulge distortion and 17 the vignette; an
     * index outside 0..17 makes List.get throw IndexOutOfBoundsException.
     */
    public static GPUImageFilter createFilter(Context context, int i)
    {
        try
        {
            return filters.get(i).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            // A missing or inaccessible no-argument constructor, or one that throws, is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds the filter it is given; nothing else is defined on it.
     */
    public static class FilterAdjuster
    {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter)
        {
            this.filter = filter;
        }
    }
}
