package com.zenriren.provincefubao.photopicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.photopicker.beans.Photo;
import com.zenriren.provincefubao.photopicker.beans.PhotoFolder;
import com.zenriren.provincefubao.photopicker.loader.ImageLoader;
import com.zenriren.provincefubao.photopicker.loader.PhotoScanner;
import com.zenriren.provincefubao.photopicker.loader.ScreenUtils;
import com.zenriren.provincefubao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片选择: the album's jpeg and png pictures in a grid of three, newest first, one folder at a
 * time, optionally behind a 拍照 cell. Extras: is_show_camera, select_mode (0 one picture, 1
 * several, ticked and sent with 完成), max_num (most pictures in mode 1). The answer is RESULT_OK
 * with the absolute paths in the ArrayList<String> "picker_result"; a camera shot answers at once
 * with its file. Callers hold the storage permission before starting it.
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final String ALL_PHOTOS = "所有图片";

    private boolean showCamera;
    private int selectMode;
    private int maxNum;
    private GridView photoGrid;
    private TextView commitText;
    private TextView folderText;
    private final List<PhotoFolder> folders = new ArrayList<>();
    private List<Photo> photos = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private PhotoAdapter adapter;
    private int itemSize;
    private File cameraFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    protected void initView() {
        photoGrid = (GridView) findViewById(R.id.gv_photo_picker);
        commitText = (TextView) findViewById(R.id.tv_photo_picker_commit);
        folderText = (TextView) findViewById(R.id.tv_photo_picker_folder);
        findViewById(R.id.tv_photo_picker_back).setOnClickListener(this);
        commitText.setOnClickListener(this);
        folderText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra("is_show_camera", false);
        selectMode = intent.getIntExtra("select_mode", 0);
        maxNum = intent.getIntExtra("max_num", 1);
        commitText.setVisibility(selectMode == 1 ? View.VISIBLE : View.GONE);
        updateCommitText();
        // The cell size of SquareImageView, at which thumbnails are decoded.
        itemSize = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 4.0F)) / 3;
        adapter = new PhotoAdapter();
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    onPhotoClick(adapter.getItem(position).getPath());
                }
            }
        });
        new AsyncTask<Void, Void, Map<String, PhotoFolder>>() {
            @Override
            protected Map<String, PhotoFolder> doInBackground(Void... params) {
                return PhotoScanner.scanPhotoFolders(getApplicationContext());
            }

            @Override
            protected void onPostExecute(Map<String, PhotoFolder> result) {
                // 所有图片 comes first in the folder list and is shown at start.
                PhotoFolder allPhotos = result.remove(ALL_PHOTOS);
                folders.add(allPhotos);
                folders.addAll(result.values());
                showFolder(allPhotos);
            }
        }.execute();
    }

    private void showFolder(PhotoFolder folder) {
        photos = folder.getPhotoList();
        folderText.setText(folder.getName());
        adapter.notifyDataSetChanged();
    }

    private void onPhotoClick(String path) {
        if (selectMode == 0) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            finishWithResult(result);
            return;
        }
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= maxNum) {
            ToastUtil.showShortToast(this, "最多只能选择" + maxNum + "张图片");
            return;
        } else {
            selectedPaths.add(path);
        }
        updateCommitText();
        adapter.notifyDataSetChanged();
    }

    private void updateCommitText() {
        commitText.setText("完成(" + selectedPaths.size() + "/" + maxNum + ")");
    }

    private void openCamera() {
        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera gets a file:// Uri, so the VM policy is reset the way the app's download
        // code does before handing one out.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("camera_file", cameraFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraFile = (File) savedInstanceState.getSerializable("camera_file");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            ArrayList<String> result = new ArrayList<>();
            result.add(cameraFile.getAbsolutePath());
            finishWithResult(result);
        }
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("picker_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo_picker_back:
                finish();
                break;
            case R.id.tv_photo_picker_commit:
                finishWithResult(selectedPaths);
                break;
            case R.id.tv_photo_picker_folder:
                String[] names = new String[folders.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = folders.get(i).getName();
                }
                new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFolder(folders.get(which));
                    }
                }).show();
                break;
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Photo getItem(int position) {
            return photos.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_photo_picker_item);
            TextView cameraText = (TextView) convertView.findViewById(R.id.tv_photo_picker_camera);
            TextView checkText = (TextView) convertView.findViewById(R.id.tv_photo_picker_check);
            imageView.setImageDrawable(null);
            if (showCamera && position == 0) {
                // An empty tag makes ImageLoader drop a late thumbnail meant for this reused cell.
                imageView.setTag("");
                cameraText.setVisibility(View.VISIBLE);
                checkText.setVisibility(View.GONE);
            } else {
                String path = getItem(position).getPath();
                ImageLoader.getInstance().display(path, imageView, itemSize, itemSize);
                cameraText.setVisibility(View.GONE);
                checkText.setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}
