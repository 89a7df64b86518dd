/*
 * Small working replacement of the photo-picker library that GalleryActivity uses: its pick mode.
 */
package com.gallery;

public class PickConfig {

    public static final int MODE_SINGLE_PICK = 1;
}
