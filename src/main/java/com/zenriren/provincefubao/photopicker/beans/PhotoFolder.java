package com.zenriren.provincefubao.photopicker.beans;

import java.util.List;

/**
 * 图片文件夹: a folder's name, path and pictures, as PhotoScanner groups them.
 */
public class PhotoFolder {

    private String name;
    private String dirPath;
    private List<Photo> photoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
