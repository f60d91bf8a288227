/*
 * Copies a bitmap's pixels once into an int buffer that filters read and overwrite in place. Until
 * copyPixelsFromBuffer runs, destImage holds none of the filtered pixels, so getImage must be
 * called after it.
 */
package com.calviza.filter;

import android.graphics.Bitmap;

//滤镜处理的图片：读取原图的像素，结果写入destImage，原图不变
public class Image
{
    public Bitmap image;
    public Bitmap destImage;
    private int width;
    private int height;
    private int[] colorArray;

    public Image(Bitmap img)
    {
        image = img;
        width = img.getWidth();
        height = img.getHeight();
        destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        colorArray = new int[width * height];
        img.getPixels(colorArray, 0, width, 0, 0, width, height);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getRComponent(int x, int y)
    {
        // The buffer is row-major: (x, y) sits at y * width + x, so x must stay below width and y
        // below height.
        return (colorArray[y * width + x] >> 16) & 0xff;
    }

    public int getGComponent(int x, int y)
    {
        return (colorArray[y * width + x] >> 8) & 0xff;
    }

    public int getBComponent(int x, int y)
    {
        return colorArray[y * width + x] & 0xff;
    }

    public void setPixelColor(int x, int y, int color)
    {
        // Writes go to the same buffer the getters read, so a later read of this pixel returns the
        // new colour.
        colorArray[y * width + x] = color;
    }

    public void copyPixelsFromBuffer()
    {
        destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
    }

    public Bitmap getImage()
    {
        return destImage;
    }
}
