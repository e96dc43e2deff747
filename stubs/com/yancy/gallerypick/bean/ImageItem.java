// Stand-in for the GalleryPick library, which no registry serves: one photo or video of the device as the picker lists it.
package com.yancy.gallerypick.bean;

public class ImageItem {
    public String name;
    public String path;
    /** When the file was added, in milliseconds. */
    public long time;
    /** A video's length in milliseconds; 0 for a photo. */
    public long duration;
    public boolean isPhoto = true;

    public ImageItem() {
    }

    public ImageItem(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }
}
