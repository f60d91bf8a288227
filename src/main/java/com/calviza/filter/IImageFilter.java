/*
 * Contract for filters that take an Image and return the processed Image.
 */
package com.calviza.filter;

public interface IImageFilter
{
    Image process(Image imageIn);
}
