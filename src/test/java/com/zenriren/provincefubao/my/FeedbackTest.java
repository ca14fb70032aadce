package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.LeavingMessageActivity;
import com.zenriren.provincefubao.module.my.collection.MyCollectionActivity;
import com.zenriren.provincefubao.module.my.evaluate.BusinessEvaluateDetailsActivity;
import com.zenriren.provincefubao.module.my.evaluate.BusinessEvaluateFragment;
import com.zenriren.provincefubao.module.my.evaluate.GroupEvaluateDetailsActivity;
import com.zenriren.provincefubao.module.my.evaluate.GroupEvaluateFragment;
import com.zenriren.provincefubao.module.my.evaluate.MyCopyEvaluateActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import shopserver.ShopServer;

/** Feedback with photos, my reviews, favourites. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
        AppRun.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String photo(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return file.getPath();
    }

    @Test
    public void feedbackWithTwoPhotosIsSent() throws Exception {
        LeavingMessageActivity message = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_leaving_message);
        message.findViewById(R.id.btn_my_leaving_message_submit).performClick();
        MyRun.toast("请选择留言类型");
        ViewGroup types = message.findViewById(R.id.tagflow_my_leaving_message);
        types.getChildAt(3).performClick();
        message.findViewById(R.id.btn_my_leaving_message_submit).performClick();
        MyRun.toast("请输入留言内容");

        GridView photos = message.findViewById(R.id.gb_leaving_message_img);
        photos.performItemClick(null, 0, 0);
        Intent picker = AppRun.nextStarted(message);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("max_num", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("feedback1.png"));
        picked.add(photo("feedback2.png"));
        shadowOf(message).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        assertEquals(3, photos.getAdapter().getCount());

        MyRun.type(message, R.id.et_my_leaving_message, "加微信领红包");
        message.findViewById(R.id.btn_my_leaving_message_submit).performClick();
        MyRun.toast("留言内容包含违规信息");
        MyRun.type(message, R.id.et_my_leaving_message, "希望增加夜间配送");
        MyRun.shows(message, "8/500");
        message.findViewById(R.id.btn_my_leaving_message_submit).performClick();
        MyRun.toast("留言成功，感谢您的反馈");
        assertTrue(message.isFinishing());
        ShopServer.Recorded sent = server.lastRequest("v1/md/personal/life/online/message/test");
        assertEquals("4", sent.params.get("type"));
        assertEquals("13800000000", sent.params.get("contactway"));
        assertTrue(sent.params.get("file").startsWith("feedback"));
        assertEquals(32, sent.params.get("sign").length());
    }

    private static View page(MyCopyEvaluateActivity reviews, Class<? extends Fragment> cls) {
        for (Fragment f : reviews.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getName());
    }

    @Test
    public void myReviewsByKindWithTheirDetails() throws Exception {
        MyCopyEvaluateActivity reviews = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_evaluate);
        MyRun.shows(reviews, "味道正宗，分量足");
        BusinessEvaluateDetailsActivity shop = MyRun.tapOpen(reviews,
                page(reviews, BusinessEvaluateFragment.class).findViewById(R.id.tv_evaluate_business_detail));
        MyRun.shows(shop, "2018-06-01");
        assertEquals("201", server.lastRequest("v2/md/usercenter/shopCommentsDetails").params.get("id"));

        ViewPager pages = reviews.findViewById(R.id.vp_my_evaluate);
        pages.setCurrentItem(1);
        MyRun.shows(reviews, "音质很好");
        pages.setCurrentItem(2);
        MyRun.shows(reviews, "套餐实惠");
        GroupEvaluateDetailsActivity group = MyRun.tapOpen(reviews,
                page(reviews, GroupEvaluateFragment.class).findViewById(R.id.tv_evaluate_goods_detail));
        MyRun.shows(group, "双人套餐A");
        assertEquals("401", server.lastRequest("v1/md/usercenter/myGroupCommentDetails").params.get("id"));
    }

    private static void confirmDelete(MyCollectionActivity favourites) {
        favourites.findViewById(R.id.tv_my_collection_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void favouritesListedOpenedAndCleared() throws Exception {
        MyCollectionActivity favourites = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_collention);
        MyRun.shows(favourites, "¥ 199.00");
        MyRun.shows(favourites, "800积分");
        favourites.findViewById(R.id.layout_my_collection_goods).performClick();
        Intent item = AppRun.nextStarted(favourites);
        assertEquals(SaleCommodityDetailsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("501", item.getStringExtra("sale_goods_id"));
        ((RecyclerView) favourites.findViewById(R.id.rv_mycollenction_commodity)).scrollToPosition(2);
        MyRun.shows(favourites, "300福宝");

        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_my_collection_delete).getVisibility());
        confirmDelete(favourites);
        MyRun.toast("删除成功");
        assertEquals(View.GONE, favourites.findViewById(R.id.tv_my_collection_delete).getVisibility());
        assertFalse(AppRun.visibleTexts(favourites.getWindow().getDecorView()).contains("800积分"));

        // Shops: the server refuses to clear them.
        ((TabLayout) favourites.findViewById(R.id.tab_my_collection)).getTabAt(1).select();
        MyRun.shows(favourites, "8.5折");
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_my_collection_delete).getVisibility());
        confirmDelete(favourites);
        MyRun.toast("删除失败，请稍后重试");
        assertEquals("1", server.lastRequest("v1/md/delete/memCenter/deleteCollect").params.get("type"));
        MyRun.shows(favourites, "德发长饺子馆");
    }
}
