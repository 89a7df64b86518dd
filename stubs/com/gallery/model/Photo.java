/*
 * Small working replacement of the photo-picker library: one photo file on the device.
 */
package com.gallery.model;

public class Photo {

    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
