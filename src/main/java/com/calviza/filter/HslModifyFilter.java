/*
 * Recolors an image in place by giving every pixel one fixed hue: each pixel goes from RGB to HSL,
 * its hue is replaced and it is converted back, so each pixel keeps its own saturation and
 * lightness.
 */
package com.calviza.filter;

//色相滤镜：把每个像素的色相替换为固定值
public class HslModifyFilter implements IImageFilter
{
    private float hueFactor;

    public HslModifyFilter(float hueFactor)
    {
        // Clamps the hue into 0..359, so 400 becomes 359 and -5 becomes 0.
        this.hueFactor = Math.max(0, Math.min(359, hueFactor));
    }

    @Override
    public Image process(Image imageIn) {
        // One HslColor is reused for every pixel; RgbToHsl overwrites it each time.
        HslColor hsl = new HslColor(hueFactor, 0, 0);
        for (int x = 0; x < imageIn.getWidth(); x++)
        {
            for (int y = 0; y < imageIn.getHeight(); y++)
            {
                int r = imageIn.getRComponent(x, y);
                int g = imageIn.getGComponent(x, y);
                int b = imageIn.getBComponent(x, y);
                HslColor.RgbToHsl(r, g, b, hsl);
                hsl.h = hueFactor;
                r = g = b = HslColor.HslToRgb(hsl);
                imageIn.setPixelColor(x, y, r);
            }
        }
        return imageIn;
    }
    
     
}
