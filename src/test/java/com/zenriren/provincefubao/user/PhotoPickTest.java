package com.zenriren.provincefubao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.LeavingMessageActivity;
import com.zenriren.provincefubao.module.my.MyFragment;
import com.zenriren.provincefubao.module.my.ShowBigImgActivity;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/**
 * Picking photos from the album or the camera; viewing and removing a picked one, on the
 * message screen of the my tab. The device's media store answers the album query with three
 * pictures in two folders; the camera writes its shot where the app asks.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {
    private ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private static final List<String> ALBUM = new ArrayList<>();
    private static String scanned;

    /** The device's media store: the album pictures, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            for (String path : ALBUM) {
                cursor.addRow(new Object[]{path, "image/png"});
            }
            return cursor;
        }

        /** A file handed to another app is scanned first and gets its content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String picture(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
        File storage = Environment.getExternalStorageDirectory();
        ALBUM.clear();
        ALBUM.addAll(Arrays.asList(picture(new File(storage, "DCIM/Camera"), "IMG_2.png"),
                picture(new File(storage, "Pictures/Screenshots"), "shot_1.png"),
                picture(new File(storage, "DCIM/Camera"), "IMG_1.png")));
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LeavingMessageActivity openMessageScreen() throws Exception {
        AppRun.signIn();
        MainActivity main = AppRun.open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(300);
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment)
                .findFirst().get().getView().findViewById(R.id.tv_my_leaving_message).performClick();
        return AppRun.open(AppRun.nextStarted(main));
    }

    /** Taps a cell of the message screen's picture grid and opens the screen it starts. */
    private static <T extends Activity> T tapCell(LeavingMessageActivity screen, int position, Intent[] request) throws Exception {
        GridView grid = screen.findViewById(R.id.gb_leaving_message_img);
        grid.performItemClick(null, position, position);
        request[0] = AppRun.nextStarted(screen);
        return AppRun.open(request[0]);
    }

    private static GridView photoGrid(PhotoPickerActivity picker) {
        GridView grid = picker.findViewById(R.id.gv_photo_picker);
        assertTrue(AppRun.waitUntil(() -> grid.getCount() > 1, 5000));
        return grid;
    }

    private static void answer(Activity caller, Intent request, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static int pictures(LeavingMessageActivity screen) {
        // The grid ends with the add cell.
        return ((GridView) screen.findViewById(R.id.gb_leaving_message_img)).getCount() - 1;
    }

    @Test
    public void picksFromTheAlbumAndTheCameraThenRemovesOne() throws Exception {
        LeavingMessageActivity screen = openMessageScreen();
        Intent[] request = new Intent[1];
        PhotoPickerActivity picker = tapCell(screen, 0, request);
        GridView grid = photoGrid(picker);
        assertEquals(4, grid.getCount());
        assertEquals("所有图片", ((TextView) picker.findViewById(R.id.tv_photo_picker_folder)).getText().toString());
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        TextView commit = picker.findViewById(R.id.tv_photo_picker_commit);
        assertEquals("完成(2/9)", commit.getText().toString());
        commit.performClick();
        answer(screen, request[0], picker);
        assertEquals(Arrays.asList(ALBUM.get(0), ALBUM.get(2)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result"));
        assertEquals(2, pictures(screen));

        // The camera: the add cell again, its first cell, and the shot written to the file the app
        // handed over (the media store's Uri for it).
        picker = tapCell(screen, 2, request);
        assertEquals(7, picker.getIntent().getIntExtra("max_num", 0));
        photoGrid(picker).performItemClick(null, 0, 0);
        Intent capture = AppRun.nextStarted(picker);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        String shot = picture(new File(scanned).getParentFile(), new File(scanned).getName());
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        answer(screen, request[0], picker);
        assertEquals(3, pictures(screen));

        // The shot is shown large and removed.
        ShowBigImgActivity big = tapCell(screen, 0, request);
        assertEquals(shot, big.getIntent().getStringExtra("key_img_path"));
        assertEquals(View.VISIBLE, big.findViewById(R.id.iv_show_big_img_delete).getVisibility());
        big.findViewById(R.id.iv_show_big_img_delete).performClick();
        answer(screen, request[0], big);
        assertEquals(2, pictures(screen));
        assertEquals(ALBUM.get(0), ((com.zenriren.provincefubao.module.nearby.bean.OrderEvaluateImgBean)
                ((GridView) screen.findViewById(R.id.gb_leaving_message_img)).getItemAtPosition(0)).getFilePath());
    }

    @Test
    public void pickerKeepsToTheLimitAndShowsOneFolderAtATime() throws Exception {
        Intent intent = new Intent(app, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 1);
        PhotoPickerActivity picker = AppRun.open(intent);
        GridView grid = photoGrid(picker);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", ((TextView) picker.findViewById(R.id.tv_photo_picker_commit)).getText().toString());

        picker.findViewById(R.id.tv_photo_picker_folder).performClick();
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, folders.getListView().getCount());
        int screenshots = -1;
        for (int i = 0; i < 3; i++) {
            if ("Screenshots".equals(folders.getListView().getItemAtPosition(i))) {
                screenshots = i;
            }
        }
        folders.getListView().performItemClick(null, screenshots, screenshots);
        AppRun.settle(100);
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.tv_photo_picker_folder)).getText().toString());
        assertEquals(2, grid.getCount());

        // Viewed without deleting: back leaves the picture where it was.
        Intent view = new Intent(app, ShowBigImgActivity.class);
        view.putExtra("key_img_path", ALBUM.get(1));
        view.putExtra("key_is_show_delete", false);
        ShowBigImgActivity big = AppRun.open(view);
        assertEquals(View.GONE, big.findViewById(R.id.iv_show_big_img_delete).getVisibility());
        big.findViewById(R.id.iv_show_big_img_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(big).getResultCode());
    }
}
