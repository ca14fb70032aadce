/*
 * Queries the MediaStore for external JPEG and PNG images, newest modification first, and groups
 * their paths by parent directory. Each group is a PhotoFolder keyed by its absolute directory
 * path. One extra folder under a fixed key collects every photo in query order and shares the same
 * Photo objects as the per-directory folders.
 */
package com.zenriren.provincefubao.photopicker.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenriren.provincefubao.photopicker.beans.Photo;
import com.zenriren.provincefubao.photopicker.beans.PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描手机照片
 */
public class PhotoScanner {

    /**
     * 扫描所有jpeg和png图片，按所在文件夹分组
     *
     * @param context 用于查询媒体数据库
     * @return 以文件夹路径为键的图片文件夹集合
     */
    public static Map<String, PhotoFolder> scanPhotoFolders(Context context) {
        // 扫描整个手机媒体数据库的图片文件夹列表
        Map<String, PhotoFolder> photoFolders = new HashMap<String, PhotoFolder>();
        // Its key and dir path are the same fixed text; absolute paths on Android start with a
        // slash, so no real directory can collide with it.
        PhotoFolder allPhotoFolder = new PhotoFolder();
        allPhotoFolder.setName("所有图片");
        allPhotoFolder.setDirPath("所有图片");
        allPhotoFolder.setPhotoList(new ArrayList<Photo>());
        photoFolders.put("所有图片", allPhotoFolder);// 先添加一个"所有图片"，之后遍历设备数据库时若扫描到某个文件夹包含图片，则直接加到全部图片的列表里面
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//获取指向外部存放影像档案的Uri
        ContentResolver cr = context.getContentResolver();//ContentResolver可以查询系统中的多媒体数据库
        //返回一个Cursor（可理解为是查询数据库后的结果集），为检索手机中图片的显示信息
        Cursor query_filename = cr.query(imageUri, null, MediaStore.Images.Media.MIME_TYPE + " in(?, ?)",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // DATA holds each image's absolute file path.
        int column_index_data = query_filename.getColumnIndex(MediaStore.Images.Media.DATA);
        // An empty result skips the loop and returns only the aggregate folder with an empty list.
        if (query_filename.moveToFirst()) {
            do {
                // 提取当前图片的绝对路径
                String imagePath = query_filename.getString(column_index_data);
                File imageFile = new File(imagePath);
                File photoFile = imageFile.getParentFile();//取指定文件的父目录作为目录路径
                // Images whose path has no parent are left out of every folder, including the
                // aggregate one.
                if (photoFile != null) {
                    String photoDirPath = photoFile.getAbsolutePath();
                    // Photos keep the query order within each folder, newest first.
                    if (photoFolders.containsKey(photoDirPath)) {
                        Photo photo = new Photo(imagePath);
                        photoFolders.get(photoDirPath).getPhotoList().add(photo);
                        photoFolders.get("所有图片").getPhotoList().add(photo);
                    } else {
                        PhotoFolder photoFolder = new PhotoFolder();
                        List<Photo> photoList = new ArrayList<Photo>();
                        Photo photo = new Photo(imagePath);
                        photoList.add(photo);
                        photoFolder.setPhotoList(photoList);
                        photoFolder.setDirPath(photoDirPath);
                        // The name is the last path segment; for example,
                        // /storage/emulated/0/DCIM/Camera gives Camera.
                        photoFolder.setName(photoDirPath.substring(photoDirPath.lastIndexOf(File.separator) + 1, photoDirPath.length()));
                        photoFolders.put(photoDirPath, photoFolder);
                        photoFolders.get("所有图片").getPhotoList().add(photo);
                    }
                }
            } while (query_filename.moveToNext());
        }
        query_filename.close();
        return photoFolders;
    }
}
