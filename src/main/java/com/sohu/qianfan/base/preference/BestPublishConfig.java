/*
 * Holds one setting, pictureSize, which starts at -1 until set or loaded.
 */
package com.sohu.qianfan.base.preference;

public class BestPublishConfig {
    public int pictureSize = -1;

    public int getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(int pictureSize) {
        this.pictureSize = pictureSize;
    }
}
