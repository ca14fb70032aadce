package com.zenriren.provincefubao.photopicker.beans;

/**
 * 一张图片: its absolute path on the device.
 */
public class Photo {

    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
