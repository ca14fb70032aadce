/*
 * Feeds a pager one ClassificationListFragment per second-level category and builds the matching
 * custom tab views. The area codes, coordinates and menu id given to the constructor are written
 * onto each category bean when its page is created, which is how each fragment receives the values
 * it sends with its requests.
 */
package com.zenriren.provincefubao.module.home.classification;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.bean.WClassiBBean;
import com.zenriren.provincefubao.view.CustomBitmapTransformation;

import java.util.ArrayList;

public class ClassificationPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<WClassiBBean.ClassiBBean> classiBeans;
    /**
     * Holds the most recently created fragment, which need not be the page on screen because the
     * pager may create neighbouring pages ahead.
     */
    private ClassificationListFragment currentFragment;
    private String cityCode;
    private String countyCode;
    private String longitude;
    private String latitude;
    private Activity activity;
    private int menuId;

    public ClassificationPagerAdapter(FragmentManager fm, ArrayList<WClassiBBean.ClassiBBean> beans, String cityCode, String countyCode, String longitude, String latitude, ClassiFicationActivity activity, int menuId) {
        super(fm);
        classiBeans = beans;
        this.cityCode = cityCode;
        this.countyCode = countyCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.activity = activity;
        this.menuId = menuId;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call, and the shared bean is overwritten with the
        // constructor's values every time its page is created.
        currentFragment = new ClassificationListFragment();
        WClassiBBean.ClassiBBean bean = classiBeans.get(position);
        bean.mCity_code = cityCode;
        bean.mCounty_code = countyCode;
        bean.mLongitude = longitude;
        bean.mLatitude = latitude;
        bean.Menusid = menuId;

        if (bean != null) {
            currentFragment.setClassBean(bean);
        }
        return currentFragment;
    }


    @Override
    public int getCount() {
        // Zero for a null or empty list, otherwise one page per category.
        return (classiBeans != null && classiBeans.size() > 0) ? classiBeans.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // No title is returned, since the tabs use the views from getTabView.
        return null;
    }

    public View getTabView(int position) {
        // Inflated without a parent so the caller can attach it to a tab; the category image goes
        // through CustomBitmapTransformation and the text is the category's type name.
        View view = LayoutInflater.from(activity).inflate(R.layout.classb_tab_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_classb_tab);
        Glide.with(activity).load(classiBeans.get(position).getClassbImg()).dontAnimate().transform(new BitmapTransformation[]{new CustomBitmapTransformation(activity)}).into(imageView);
        TextView textView = (TextView) view.findViewById(R.id.tv_classb_tab);
        textView.setText(classiBeans.get(position).getTypeName());
        return view;
    }
}
