/*
 * Whitens pixels in the image's buffer according to how far past an inner radius they lie from the
 * centre. The inner radius is half the centre-to-corner distance.
 */
package com.calviza.filter;

//羽化滤镜：超出内半径的像素随离中心的距离渐渐变白
public class FeatherFilter implements IImageFilter
{
    private static final float INNER = 0.5f;

    @Override
    public Image process(Image imageIn)
    {
        float cx = imageIn.getWidth() / 2f;
        float cy = imageIn.getHeight() / 2f;
        float max = (float) Math.sqrt(cx * cx + cy * cy);
        float inner = max * INNER;
        for (int x = 0; x < imageIn.getWidth(); x++)
        {
            for (int y = 0; y < imageIn.getHeight(); y++)
            {
                float d = (float) Math.hypot(x - cx, y - cy);
                // k rises linearly from 0 at the inner radius to 1 at the corner: in a 300x200
                // image max is about 180.3 and inner about 90.1, so pixel (0, 0) gets k = 1 and
                // turns white.
                float k = d <= inner ? 0 : (d - inner) / (max - inner);
                int r = whiten(imageIn.getRComponent(x, y), k);
                int g = whiten(imageIn.getGComponent(x, y), k);
                int b = whiten(imageIn.getBComponent(x, y), k);
                imageIn.setPixelColor(x, y, 0xff000000 | (r << 16) | (g << 8) | b);
            }
        }
        return imageIn;
    }

    private static int whiten(int c, float k)
    {
        return Math.round(c + (255 - c) * k);
    }
}
