/*
 * Mixes each pixel 65/35 with a fully saturated hue that sweeps 0 to 360 degrees across the width,
 * computed once per column.
 */
package com.calviza.filter;

//彩虹滤镜：在图片上叠加一道色相随宽度变化的彩虹
public class RainBowFilter implements IImageFilter
{
    private static final float STRENGTH = 0.35f;

    @Override
    public Image process(Image imageIn)
    {
        HslColor hsl = new HslColor(0, 1, 0.5f);
        for (int x = 0; x < imageIn.getWidth(); x++)
        {
            // In a 300-wide image column 200 gets hue 240, pure blue, so a blue channel of 30
            // blends to 30*0.65 + 255*0.35 ≈ 109.
            hsl.h = 360f * x / imageIn.getWidth();
            int rainbow = HslColor.HslToRgb(hsl);
            for (int y = 0; y < imageIn.getHeight(); y++)
            {
                int r = blend(imageIn.getRComponent(x, y), (rainbow >> 16) & 0xff);
                int g = blend(imageIn.getGComponent(x, y), (rainbow >> 8) & 0xff);
                int b = blend(imageIn.getBComponent(x, y), rainbow & 0xff);
                imageIn.setPixelColor(x, y, 0xff000000 | (r << 16) | (g << 8) | b);
            }
        }
        return imageIn;
    }

    private static int blend(int photo, int rainbow)
    {
        return Math.round(photo * (1 - STRENGTH) + rainbow * STRENGTH);
    }
}
