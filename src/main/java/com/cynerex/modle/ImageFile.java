/*
 * Pairs an image path with a Bitmap in two public fields.
 */
package com.cynerex.modle;

import android.graphics.Bitmap;

public class ImageFile {

    public String path;
    public Bitmap btmap;
}
