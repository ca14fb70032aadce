/*
 * Shows a daily check-in screen with a button that posts today's check-in, a horizontal row of
 * per-day point rewards, running totals, and a seven-column month calendar that highlights
 * checked-in days. initView wires the views, sets year and month to today and draws an empty
 * calendar, then initData fires three requests. The record request sets the button state, the
 * totals and signedDays, then reloads the reward row so its colouring follows signedDays. The
 * previous and next arrows move year and month, rebuild the calendar cells and refetch that
 * month's check-ins, which flag matching cells in the shared days list.
 */
package com.zenriren.provincefubao.module.my.qiandao;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.my.bean.SignCode;
import com.zenriren.provincefubao.module.my.bean.SignDay;
import com.zenriren.provincefubao.module.my.bean.SignList;
import com.zenriren.provincefubao.module.my.bean.SignRecord;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 签到.
 */
public class QianDaoActivity extends BaseActivity implements View.OnClickListener {
    private TextView continuousDaysView;
    private TextView totalDaysView;
    private TextView pointsView;
    private TextView signButton;
    private LinearLayout signLayout;
    private RecyclerView signCodeRecycler;
    private TextView tipView;
    private LinearLayout rootLayout;
    private RecyclerView calendarRecycler;
    private TextView timeView;
    /**
     * Width of one reward item, an eighth of the reward row's width, recomputed on each global
     * layout pass; it stays 0 until the first layout.
     */
    private int itemWidth = 0;                   //item的宽
    /**
     * Continuous check-in days from the record response; reward items at positions below this
     * count are drawn as reached.
     */
    private int signedDays = 0;
    private int year;
    /**
     * Displayed month from 1 to 12, not the zero-based Calendar value; the arrow handlers wrap it
     * and adjust year.
     */
    private int month;
    private int daysInMonth;                     //该月的总天数
    /**
     * Number of blank cells placed before day 1, from 0 for Sunday to 6 for Saturday, matching a
     * grid whose first column is Sunday.
     */
    private int firstWeekday;                    //该月第一天是星期几
    /**
     * Calendar cells shared by buildCalendar, which refills them, loadSignList, which flags
     * checked-in entries, and the calendar adapter, which renders them.
     */
    private ArrayList<SignDay> days = new ArrayList<>();
    private LoadService loadService;
    private CustomPopupWindow popupWindow;
    private View popupView;
    /**
     * Set by the month arrows and passed as the last argument of the month list request; both
     * callbacks of that request reset it to false.
     */
    private boolean forceRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qiandao;
    }

    @Override
    protected void initView() {
        NestedScrollView scrollView = findViewById(R.id.sr_qd);
        com.yanzhenjie.statusview.StatusUtils.setStatusBarColor(this, getResources().getColor(R.color._FC7F1D));
        findViewById(R.id.iv_back).setOnClickListener(this);
        continuousDaysView = (TextView) findViewById(R.id.tv_qd_lianxu);
        totalDaysView = (TextView) findViewById(R.id.tv_qd_leiji);
        pointsView = (TextView) findViewById(R.id.tv_qd_jifen);
        TextView shop = (TextView) findViewById(R.id.tv_qd_shop);
        shop.setOnClickListener(this);
        shop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下划线
        shop.getPaint().setAntiAlias(true);                     //抗锯齿
        signButton = (TextView) findViewById(R.id.tv_qd);
        signButton.setOnClickListener(this);
        signLayout = (LinearLayout) findViewById(R.id.ll_qd);
        // The row has no width until it is laid out, so the width is read in a layout listener
        // rather than directly here.
        signLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemWidth = signLayout.getWidth() / 8;
            }
        });
        signCodeRecycler = (RecyclerView) findViewById(R.id.rv_qd);
        signCodeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tipView = (TextView) findViewById(R.id.tv_day);
        rootLayout = (LinearLayout) findViewById(R.id.ll_qiandao);
        calendarRecycler = (RecyclerView) findViewById(R.id.rlv_qd);
        // Nested scrolling is off so the grid scrolls with the enclosing NestedScrollView instead
        // of on its own.
        calendarRecycler.setNestedScrollingEnabled(false);
        // Seven columns, one per weekday, starting with Sunday as buildCalendar pads it.
        calendarRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        timeView = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.iv_qd_reduce).setOnClickListener(this);
        findViewById(R.id.iv_qd_add).setOnClickListener(this);

        //获取手机系统时间
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);                 //年
        month = calendar.get(Calendar.MONTH) + 1;           //月，0是1月，共12个月
        int day = calendar.get(Calendar.DAY_OF_MONTH);      //日，从1开始，最大31

        //绘制日历
        buildCalendar();
        updateCalendarAdapter();

        // Loading, empty and error screens are laid over the scroll view, starting in the loading
        // state until loadSignCodes calls showSuccess or an error callback.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        //重新请求网络
                        loadService.showCallback(LoadingCallback.class);
                        loadSignRecord();
                        loadSignCodes();
                        buildCalendar();
                        loadSignList();
                    }
                });
    }

    @Override
    protected void initData() {
        // The three requests run independently; loadSignRecord also calls loadSignCodes when it
        // finishes, so the reward row is drawn again once signedDays is known.
        loadSignRecord();
        loadSignCodes();
        loadSignList();
    }

    /**
     * 绘制日历
     */
    private void buildCalendar() {
        // The title pads the month to two digits, for example 2024年03月.
        if (month >= 10) {
            timeView.setText(year + "年" + month + "月");
        } else {
            timeView.setText(year + "年" + "0" + month + "月");
        }
        // Cells are rebuilt from scratch, so every isSign flag starts false; check-ins are applied
        // later by loadSignList.
        if (days.size() > 0) days.clear();
        daysInMonth = getDaysInMonth(year, month);                                                  //计算该月的总天数
        for (int i = 0; i < daysInMonth; i++) {
            int num = i + 1;
            SignDay day = new SignDay();                                                            //初始化一个数据对象
            // Days below 10 get a leading zero so they equal the two-digit day strings that
            // loadSignList formats with dd, for example 5 becomes 05.
            if (num > 9) {                                                                          //日期不足10，补0，方便签到日期比对
                day.day = "" + num;
            } else {
                day.day = "0" + num;
            }
            day.isSign = false;
            days.add(day);
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the blank
        // count; a month starting on Wednesday (4) gets 3 blanks.
        firstWeekday = getWeekday(year + "-" + month + "-1") - 1;                                   //获取该月第一天是星期几
        for (int i = 0; i < firstWeekday; i++) {                                                    //判断周几，下标从0开始
            SignDay day = new SignDay();
            day.day = "";
            day.isSign = false;
            // Inserting at index i keeps the blanks ahead of day 1; with 3 blanks the list becomes
            // three empty cells, then 01, 02 and so on.
            days.add(i, day);
        }
        updateCalendarAdapter();
    }

    /**
     * 更新日历的适配器
     */
    private void updateCalendarAdapter() {
        // A new adapter is built over the shared days list on each call, which redraws the whole
        // grid.
        CommonAdapter<SignDay> adapter = new CommonAdapter<SignDay>(this, R.layout.item_qd_calendar, days) {

            @Override
            protected void convert(ViewHolder holder, SignDay signDay, int position) {
                TextView dayView = holder.getView(R.id.tv_qdday);
                dayView.setText(signDay.day);
                // Only cells with a day number and a set flag get the check-in background.
                if (!TextUtils.isEmpty(signDay.day) && signDay.isSign) {
                    RelativeLayout itemLayout = holder.getView(R.id.rl_day);
                    itemLayout.setBackground(getResources().getDrawable(R.mipmap.qd_foot_icon));
                }
            }
        };
        calendarRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_qd_shop:
                startActivity(new Intent(this, IntegralMallActivity.class));    //兑换商城
                break;
            case R.id.tv_qd:
                doSign();
                break;
            case R.id.iv_qd_reduce:
                forceRefresh = true;
                // Stepping back from January wraps to December of the previous year.
                if (month == 1) {
                    year--;
                    month = 12;
                } else {
                    month--;
                }
                // Cells are rebuilt before the request so the new month starts with no highlights.
                buildCalendar();
                loadSignList();
                break;
            case R.id.iv_qd_add:
                forceRefresh = true;
                // Stepping forward from December wraps to January of the next year.
                if (month == 12) {
                    year++;
                    month = 1;
                } else {
                    month++;
                }
                buildCalendar();
                loadSignList();
                break;
        }
    }

    /**
     * 签到记录列表.
     */
    private void loadSignList() {
        // Fetches the displayed month's check-ins for the member id kept in prefs; an absent id is
        // sent as an empty string.
        GsonRequest<SignList> request = new GsonRequest<>("https://api.example/app/v1/md/memberSignList", RequestMethod.POST, SignList.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // The server gets the month as year and two-digit month, for example 2024-03.
        if (month >= 10) {
            hashMap.put("dateTime", year + "-" + month);
        } else {
            hashMap.put("dateTime", year + "-0" + month);
        }
        request(0, request, hashMap, new HttpCallback<SignList>() {
            @Override
            public void onSucceed(int what, Response<SignList> response) {
                forceRefresh = false;
                SignList signList = response.get();
                if (signList != null) {
                    // Any other code, or a null or empty data list, leaves the calendar as it is.
                    if (signList.code.equals("000000")) {
                        ArrayList<SignList.Sign> signs = signList.data;
                        if (signs != null && signs.size() > 0) {
                            // Each check-in timestamp is reduced to its two-digit day of month in
                            // the device time zone, so the 5th yields 05 and matches the padded
                            // cell.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd");   //时间戳去时间，只取日
                            for (int i = 0; i < signs.size(); i++) {
                                String daytotime = sdf.format(new Date(signs.get(i).signTime));
                                for (int j = 0; j < days.size(); j++) {
                                    // Blank padding cells are skipped, and the inner loop stops at
                                    // the first match since each day string appears once in the
                                    // list.
                                    if (!TextUtils.isEmpty(days.get(j).day)) {
                                        if (days.get(j).day.equals(daytotime)) {
                                            days.get(j).isSign = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            updateCalendarAdapter();
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<SignList> response) {
                forceRefresh = false;
            }
        }, true, forceRefresh);
    }

    /**
     * 用户每日签到.
     */
    private void doSign() {
        // Posts today's check-in for the member id kept in prefs; the integer data field of the
        // reply is what the popup shows as points.
        StringRequest request = new StringRequest("https://api.example/app/v1/md/memberSign", RequestMethod.POST);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // On success the popup is shown with the returned points and the window is dimmed; if the
        // popup is already showing, the call instead dismisses it and restores full brightness.
        request(0, request, hashMap, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("code").equals("000000")) {
                        final int data2 = jsonObject.getInt("data");
                        //此处弹出签到成功提示，并弹出框外框背景会变暗点
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            WindowUtil.clearDimBackground(QianDaoActivity.this, 1.0F);
                        } else {
                            showSignSuccessPopup(data2);
                            //改变背景透明度
                            WindowUtil.dimBackground(QianDaoActivity.this, 0.47F);
                        }
                    } else {
                        // Any other code shows the server's errorMessage as a toast, while a body
                        // that is not valid JSON only prints the stack trace.
                        ToastUtil.showShortToast(QianDaoActivity.this, jsonObject.getString("errorMessage") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }

    /**
     * 签到成功弹出框.
     *
     * @param signNum the sign num
     */
    private void showSignSuccessPopup(int signNum) {
        // The popup and its view are inflated once and reused; later calls only update it and
        // rebind the listeners and the points text below.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_qiandao, null);
            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so the popup spans the
            // width and fits its content height.
            popupWindow = new CustomPopupWindow(popupView, -1, -2);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }
        // Close, confirm and any other dismissal each restore full brightness and refetch the
        // record and the month list, so the button and calendar show the new check-in.
        popupView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WindowUtil.clearDimBackground(QianDaoActivity.this, 1.0F);
                loadSignRecord();
                loadSignList();

            }
        });
        TextView viewNum = (TextView) popupView.findViewById(R.id.tv_num);
        viewNum.setText(signNum + "积分");
        popupView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WindowUtil.clearDimBackground(QianDaoActivity.this, 1.0F);
                loadSignRecord();
                loadSignList();
            }
        });
        // Shown centred over the root layout; the caller dims the window right after this returns.
        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        // Because the close and confirm buttons call dismiss, this listener also runs after them,
        // so those paths refetch twice.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(QianDaoActivity.this, 1.0F);
                loadSignRecord();
                loadSignList();
            }
        });
    }

    /**
     * 获取积分荣誉说明
     */
    private void loadSignCodes() {
        // Sends no parameters; its success is what clears the loading screen for the whole page.
        GsonRequest<SignCode> request = new GsonRequest<>("https://api.example/app/v1/md/getMemberSignCode", RequestMethod.POST, SignCode.class);
        HashMap<String, String> hashMap = new HashMap<>();
        request(0, request, hashMap, new HttpCallback<SignCode>() {
            @Override
            public void onSucceed(int what, Response<SignCode> response) {
                // showSuccess runs before the body is checked, so a bad body then switches to the
                // error screen.
                loadService.showSuccess();
                SignCode signCode = response.get();
                if (signCode != null) {
                    if (signCode.code.equals("000000")) {
                        final ArrayList<SignCode.Code> codes = signCode.data;
                        if (codes != null && codes.size() > 0) {
                            CommonAdapter<SignCode.Code> adapter = new CommonAdapter<SignCode.Code>(QianDaoActivity.this, R.layout.item_qiandao, codes) {
                                @Override
                                protected void convert(ViewHolder holder, SignCode.Code code, int position) {
                                    View view = holder.getConvertView();
                                    // Each item is forced to itemWidth, an eighth of the row; if
                                    // layout has not run yet, the width is 0.
                                    view.getLayoutParams().width = itemWidth;   //动态设置宽度
                                    view.requestLayout();
                                    // Position 0 hides view v_qd1 and position 7 hides v_qd2, the
                                    // two ends of the row.
                                    if (position == 0) {
                                        holder.getView(R.id.v_qd1).setVisibility(View.INVISIBLE);
                                    } else if (position == 7) {
                                        holder.getView(R.id.v_qd2).setVisibility(View.INVISIBLE);
                                    }
                                    ((TextView) holder.getView(R.id.tv_num)).setText("+" + code.number);
                                    // Items before signedDays get the highlight colour and the
                                    // yellow icon; with 3 continuous days, positions 0 to 2 are
                                    // highlighted.
                                    if (position < signedDays) {
                                        ((TextView) holder.getView(R.id.tv_num)).setTextColor(getResources().getColor(R.color._FC7F1D));
                                        Glide.with(QianDaoActivity.this).load(R.mipmap.qd_yellow_icon).into((ImageView) holder.getView(R.id.iv_qd));
                                    } else {
                                        ((TextView) holder.getView(R.id.tv_num)).setTextColor(getResources().getColor(R.color._929292));
                                        Glide.with(QianDaoActivity.this).load(R.mipmap.qd_normal_icon).into((ImageView) holder.getView(R.id.iv_qd));
                                    }
                                    // Labels read 1天 to 7天 for positions 0 to 6, and position 7
                                    // reads 7+天.
                                    if (position == 7) {
                                        ((TextView) holder.getView(R.id.tv_day)).setText(position + "+天");
                                    } else {
                                        ((TextView) holder.getView(R.id.tv_day)).setText(position + 1 + "天");
                                    }
                                }
                            };
                            signCodeRecycler.setAdapter(adapter);
                        } else {
                            // An empty list counts as an error, not as the empty screen.
                            loadService.showCallback(ErrorCallback.class);
                        }
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<SignCode> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);

    }

    /**
     * 根据用户ID获取用户签到记录.
     */
    private void loadSignRecord() {
        GsonRequest<SignRecord> request = new GsonRequest<>("https://api.example/app/v1/md/getMemberSignRecord", RequestMethod.POST, SignRecord.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, hashMap, new HttpCallback<SignRecord>() {
            @Override
            public void onSucceed(int what, Response<SignRecord> response) {
                SignRecord signRecord = response.get();
                if (signRecord != null) {
                    if (signRecord.code.equals("000000")) {
                        SignRecord.Record record = signRecord.data;
                        // isSign 0 shows the active button with today's points, and 1 shows the
                        // done state with tomorrow's points; both texts use getPointsTomorrow, and
                        // any other value leaves the button unchanged.
                        if (record != null && record.isSign == 0) {
                            signButton.setBackground(getResources().getDrawable(R.drawable.shape_qd_bg_wq));
                            signButton.setText("签到");
                            tipView.setText("今日签到可获得" + record.getPointsTomorrow + "积分");
                        } else if (record != null && record.isSign == 1) {
                            signButton.setBackground(getResources().getDrawable(R.drawable.shape_qd_bg_yq));
                            signButton.setText("已签到");
                            tipView.setText("明日签到可获得" + record.getPointsTomorrow + "积分");
                        }
                        if (record != null) {
                            SignRecord.Record.Sign sign = record.data;
                            if (sign != null) {
                                // signedDays drives the reward row colouring, while totalDaysView
                                // and pointsView take remark1 and remark2.
                                signedDays = sign.continuitySignDays;
                                continuousDaysView.setText(sign.continuitySignDays + "");
                                totalDaysView.setText(sign.remark1 + "");
                                pointsView.setText(sign.remark2 + "");
                            }
                        }
                    }
                }
                // The reward row is reloaded after every successful response, even with a
                // non-matching code, so it is redrawn with the latest signedDays.
                loadSignCodes();
            }

            @Override
            public void onFailed(int what, Response<SignRecord> response) {
                // On failure the reward row still loads but the error screen is shown; a later
                // successful reward response calls showSuccess and replaces it.
                loadSignCodes();
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);

    }

    /**
     * 获取年月的天数.
     *
     * @param year  the year
     * @param month the month
     * @return the days in month
     */
    public int getDaysInMonth(int year, int month) {
        // For 2024 and 2, the calendar is set to 1 February 2024; rolling DATE back by one wraps
        // within the month without changing it and lands on the 29th, so 29 is returned.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        int daysOfMonth = cal.get(Calendar.DATE);
        return daysOfMonth;
    }

    /**
     * 获取用户选择当月的第一天是星期几.
     *
     * @param data the data
     * @return the weekday
     */
    public int getWeekday(String data) {
        String times = data;
        // The input is year-month-1 with an unpadded month, such as 2024-3-1, which is parsed
        // field by field as numbers.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // If parsing fails, the calendar keeps the current time, so today's weekday is returned.
        try {
            cal.setTime(sd.parse(times));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns 1 for Sunday up to 7 for Saturday, as listed below.
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        return dayWeek;
   /* 星期天 星期六 星期五 星期四 星期三 星期二 星期一
    1       7      6       5       4        3       2*/
    }
}
