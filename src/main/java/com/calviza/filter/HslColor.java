/*
 * Converts between 8-bit RGB and HSL. RgbToHsl writes into a caller-supplied HslColor so one
 * object can be reused, while HslToRgb returns a packed ARGB int.
 */
package com.calviza.filter;

//HSL颜色：h为色相(0..360度)，s为饱和度，l为亮度(0..1)
public class HslColor
{
    public float h;
    public float s;
    public float l;

    public HslColor(float h, float s, float l)
    {
        this.h = h;
        this.s = s;
        this.l = l;
    }

    public static void RgbToHsl(int r, int g, int b, HslColor hsl)
    {
        float rf = r / 255f, gf = g / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float delta = max - min;
        hsl.l = (max + min) / 2;
        // Grey has max equal to min: hue and saturation become 0, and the divisions by delta below
        // are skipped.
        if (delta == 0)
        {
            hsl.h = 0;
            hsl.s = 0;
            return;
        }
        hsl.s = hsl.l < 0.5f ? delta / (max + min) : delta / (2 - max - min);
        float h;
        if (max == rf)
        {
            h = (gf - bf) / delta;
        }
        else if (max == gf)
        {
            h = 2 + (bf - rf) / delta;
        }
        else
        {
            h = 4 + (rf - gf) / delta;
        }
        // Adding 360 before % brings negative red-sector hues into range: r=1, g=0, b=0.5 gives
        // h=-0.5, so -30+360 = 330.
        hsl.h = (h * 60 + 360) % 360;
    }

    //返回不透明的颜色值
    public static int HslToRgb(HslColor hsl)
    {
        float c = (1 - Math.abs(2 * hsl.l - 1)) * hsl.s;
        // h % 360 makes 360 behave as 0; hp selects a 60-degree sector and x is the middle
        // channel's share.
        float hp = (hsl.h % 360) / 60f;
        float x = c * (1 - Math.abs(hp % 2 - 1));
        float r = 0, g = 0, b = 0;
        if (hp < 1) { r = c; g = x; }
        else if (hp < 2) { r = x; g = c; }
        else if (hp < 3) { g = c; b = x; }
        else if (hp < 4) { g = x; b = c; }
        else if (hp < 5) { r = x; b = c; }
        else { r = c; b = x; }
        float m = hsl.l - c / 2;
        return 0xff000000 | (Math.round((r + m) * 255) << 16) | (Math.round((g + m) * 255) << 8)
                | Math.round((b + m) * 255);
    }
}
