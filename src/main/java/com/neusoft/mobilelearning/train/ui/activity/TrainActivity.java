/*
 * Shows the list of training classes with a year filter, plus entry points to sign-in and to the
 * user's sign records. initData fetches the available years and the unfiltered class list on the
 * shared thread pool, then posts to the main thread. There, the first and last years become the
 * picker bounds and JudgeTrainingClassBeanList fills the list or shows the empty text. The filter
 * popup opens a date dialog whose chosen year is held in the years field. Confirming runs
 * selectConfirmCourse, which fetches again for that year and reuses the same display path. The
 * list and year fields are written on worker threads and read on the main thread through handler
 * posts.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Network;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.mobilelearning.course.bean.YearBean;
import com.neusoft.mobilelearning.train.bean.TrainingClassBean;
import com.neusoft.mobilelearning.train.bean.TrainingClassListBean;
import com.neusoft.mobilelearning.train.bean.TrainingFactory;
import com.neusoft.mobilelearning.train.ui.adapter.TrainListAdapter;
import com.neusoft.mobilelearning.train.ui.customview.MyDatePickerDialog;
import com.neusoft.onlinelearning.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述 : 培训班界面
 */

@ContentView(R.layout.train)
public class TrainActivity extends BaseActivity {

    /**
     * Content container that the loading view hides while a fetch runs and reveals when the fetch
     * ends, whether it succeeded or not.
     */
    @ViewInject(R.id.llTrainContent)
    private LinearLayout llTrainContent;

    // 返回
    @ViewInject(R.id.title_left)
    private LinearLayout backLiner;
    // 标题
    @ViewInject(R.id.title_center)
    private TextView titleTextview;
    // 加载
    @ViewInject(R.id.loadingView)
    private LoadingView loadingView;
    // 培训班部分
    @ViewInject(R.id.train_list)
    private ListView train_listview;
    /**
     * Shown in place of the list when the fetched list is null or empty.
     */
    @ViewInject(R.id.train_list_nodata)
    private TextView train_listview_nodata;

    /**
     * Created on the first non-empty result and only updated after that, so the list view keeps a
     * single adapter.
     */
    private TrainListAdapter trainListAdapter;
    // 跳转整个屏幕
    @ViewInject(R.id.layout_tran)
    private RelativeLayout layoutTran;
    // popupwindow中年份
    private TextView screenPopuwindowYear;
    // 年份选项
    String[] yearArr;
    /**
     * Sign-in row; its clicks reach enrollOnClick through the OnClick annotation, not through a
     * listener set in code.
     */
    @ViewInject(R.id.train_enroll)
    private RelativeLayout trainEnrollRelat;
    @ViewInject(R.id.train_my_enroll)
    private RelativeLayout trainMyEnrollRelat;
    /**
     * Created with the activity on the main thread, so the runnables posted to it run there;
     * worker code uses it whenever views must change.
     */
    private Handler handler = new Handler();
    // 定义最值及date
    private String maxYears;
    /**
     * Four-digit year strings taken from the first and last entries of the fetched year list, or
     * 2090 and 1970 when no years came back; they bound the date picker.
     */
    private String minYears;
    /**
     * Appended to a year to fill the MMddhhmm part of the yyyyMMddhhmm pattern, so "2090" becomes
     * "209001010101", which is January 1 at 01:01 of that year.
     */
    public static final String date = "01010101";
    private SimpleDateFormat sdfmax;
    private SimpleDateFormat sdfmin;
    // 获取当前日期
    private Calendar calendar;
    // popupwindow跳出
    private PopupWindow tranScreenPopupWindow;
    /**
     * Picker inside the current date dialog, found by walking the dialog's view tree; findEditText
     * depends on it being set first.
     */
    private DatePicker datePicker;
    private MyDatePickerDialog myDatePickerDialog;
    /**
     * Classes currently shown; each fetch replaces this list, and item clicks index into it by
     * list position.
     */
    private List<TrainingClassBean> trainingClassBeanList;
    /**
     * Pending filter year, where "none" means no filter. Picking a date sets it, and both cancel
     * and the start of a filtered fetch reset it.
     */
    private String years = "none";
    /**
     * Blocks the screen while a filtered fetch runs; the posted result step dismisses it.
     */
    private CustomProgressDialog progressDialog;
    // 网络弹出对话框
    private AlertDialog myDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before initData, because the posted step of the fetch uses the
        // injected views.
        ViewUtils.inject(this);

        initData();
    }

    @Override
    protected void onRestart() {
        // On return after being stopped, the loader is shown again and the whole list is fetched
        // anew.
        loadingView.startAndHideView(llTrainContent);
        initData();
        super.onRestart();
    }

    // 初始化网络数据
    private void initData() {
        // 处理无网络提示
        if (!Network.isNetworkAvailable(this))
            showFailDialog();

        // 获取当前日期
        calendar = Calendar.getInstance();

        // The fetch still runs when the offline dialog is shown, and that dialog's retry calls
        // initData again. The year list and the class list are read in one task, so an exception
        // from either skips the normal post and takes the catch path.
        OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
            @Override
            public void run() {
                TrainingClassListBean trainingClassListBean = TrainingFactory.getTrainingClassListBean();
                // 定义yearBean用来获取当前最大值年，最小值年
                YearBean yearBean = new YearBean();
                try {
                    // Year "none" asks for the unfiltered list, the same request
                    // selectConfirmCourse sends when no year was picked.
                    trainingClassListBean.setYear("none");
                    yearArr = yearBean.next();
                    trainingClassBeanList = trainingClassListBean.next();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no years the range falls back to 1970 through 2090; otherwise
                            // index 0 becomes the upper bound and the last index the lower bound.
                            if (yearArr == null || yearArr.length == 0) {
                                maxYears = "2090";
                                minYears = "1970";
                            } else {
                                maxYears = yearArr[0];
                                minYears = yearArr[yearArr.length - 1];
                            }
                            // 更新数据
                            JudgeTrainingClassBeanList();
                            // 正常显示培训班内容
                            loadingView.stopAndShowView(llTrainContent);
                        }
                    });

                } catch (BaseException e) {
                    // On failure the loading view still stops and the current list is shown, and
                    // missing picker bounds fall back to 1970 to 2090.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Bounds kept from an earlier successful load are reused unchanged.
                            if (maxYears == null || minYears == null) {
                                maxYears = "2090";
                                minYears = "1970";
                            }
                            // Shows whatever list the last successful fetch left; if that list is
                            // still null, the empty text appears.
                            JudgeTrainingClassBeanList();
                            loadingView.stopAndShowView(llTrainContent);
                        }
                    });
                }
            }
        }));

    }

    /**
     * 函数功能说明：更新并初始化所有数据的数据、视图操作
     */
    public void JudgeTrainingClassBeanList() {
        // 判断培训班集合中数据的有无
        if (trainingClassBeanList == null || trainingClassBeanList.size() == 0) {
            // Null and empty both lead here, showing the empty text and a count of 0 in the title.
            train_listview.setVisibility(View.GONE);
            train_listview_nodata.setVisibility(View.VISIBLE);
            titleTextview.setText("培训班（0）");
        } else {
            titleTextview.setText("培训班（" + trainingClassBeanList.size() + "）");
            train_listview.setVisibility(View.VISIBLE);
            train_listview_nodata.setVisibility(View.GONE);
            // 初始化并对界面布局
            if (trainListAdapter == null) {
                // On the first fill the adapter takes the list; later fills pass the new list to
                // updateAdapter instead.
                trainListAdapter = new TrainListAdapter(this, trainingClassBeanList);
                train_listview.setAdapter(trainListAdapter);
            } else {
                trainListAdapter.updateAdapter(trainingClassBeanList);
            }
        }
    }

    /**
     * 函数功能说明：查看培训班详情
     */
    @OnItemClick(R.id.train_list)
    public void trainListOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that Utils.isFastDoubleClick flags as repeats are ignored.
        if (!Utils.isFastDoubleClick()) {
            Intent intent = new Intent(this, TrainClassDetailActivity.class);
            // The extra key is the bean class name plus "TcId"; TrainClassDetailActivity reads the
            // class id back under the same key.
            intent.putExtra(TrainingClassBean.class.getName() + "TcId", trainingClassBeanList.get(position).getTcId());
            startActivity(intent);
        }
    }

    /**
     * 函数功能说明：签到
     */
    @OnClick(R.id.train_enroll)
    public void enrollOnClick(View view) {
        Intent intent = new Intent(this, MipcaCaptureActivity.class);
        // With CLEAR_TOP, if the scan screen is already in the task, the activities above it are
        // closed instead of another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 函数功能说明：我的签到
     */
    @OnClick(R.id.train_my_enroll)
    public void myEnrollOnClick(View view) {
        Intent intent = new Intent(this, MySignActivity.class);
        startActivity(intent);
    }

    /**
     * 函数功能说明：返回
     */
    @OnClick(R.id.title_left)
    public void backOnClick(View view) {
        finish();
    }

    /**
     * 函数功能说明：筛选
     */
    @OnClick(R.id.title_right_btn)
    public void screenOnClick(View view) {
        // A new popup is built on every tap, so the hidden year label starts again from the
        // current year.
        initPopupwindow();
    }

    /**
     * 函数功能说明：初始化popupwindow
     */
    @SuppressLint({"InflateParams"})
    public void initPopupwindow() {

        // 获取popupwindow的布局
        View screenView = LayoutInflater.from(this).inflate(R.layout.train_screen_popupwindow, null);
        // 设置全屏的PopupWindow
        tranScreenPopupWindow = new PopupWindow(findViewById(R.id.layout_tran), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        tranScreenPopupWindow.setContentView(screenView);
        tranScreenPopupWindow.setFocusable(true);
        tranScreenPopupWindow.setOutsideTouchable(false);
        // Outside touches do not dismiss the popup; only the cancel and confirm listeners below
        // call dismiss.
        tranScreenPopupWindow.showAtLocation(layoutTran, Gravity.CENTER, 0, 0);

        LinearLayout trainCancelLinear = (LinearLayout) screenView.findViewById(R.id.train_screen_popupwindow_cancel);
        LinearLayout trainConfirmLinear = (LinearLayout) screenView.findViewById(R.id.train_screen_popupwindow_confirm);
        LinearLayout trainLayoutYear = (LinearLayout) screenView.findViewById(R.id.layout_year);

        screenPopuwindowYear = (TextView) trainLayoutYear.findViewById(R.id.screen_popuwindow_year);
        // The label starts at the current year but stays hidden until a date is picked;
        // createDatePickerDialog parses this text to get its starting year.
        int year = calendar.get(Calendar.YEAR);
        screenPopuwindowYear.setText(String.valueOf(year));
        screenPopuwindowYear.setVisibility(View.GONE);

        trainCancelLinear.setOnClickListener(trainCancelLinearOnClickListener);
        trainConfirmLinear.setOnClickListener(trainConfirmLinearOnClickListener);
        trainLayoutYear.setOnClickListener(trainLayoutYearOnClickListener);
    }

    /**
     * 函数功能说明：年月自定义配置
     */
    @SuppressLint("ResourceAsColor")
    public void createDatePickerDialog() {
        // 自定义DatePickerDialog，选择年月日的统一界面样式
        myDatePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                screenPopuwindowYear.setText(String.valueOf(year));
                // 显示选中的年份
                screenPopuwindowYear.setVisibility(View.VISIBLE);
                // Only the year is kept, and the picked month and day are dropped.
                years = String.valueOf(year);
            }
        }, Integer.valueOf(screenPopuwindowYear.getText().toString()), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // 设置最大最小值
        myDatePickerDialog.getDatePicker().setMaxDate(dateFromatMax());
        // The bounds are epoch milliseconds. For example, a max year of "2030" gives 2030-01-01
        // 01:01 in local time.
        myDatePickerDialog.getDatePicker().setMinDate(dateFromatMin());

        // 显示日期选择控件
        myDatePickerDialog.show();
    }

    /**
     * 函数功能说明：取时间最大值
     */
    @SuppressLint("SimpleDateFormat")
    public long dateFromatMax() {
        // Stays 0, the epoch, if parsing throws.
        long maxdata = 0;
        sdfmax = new SimpleDateFormat("yyyyMMddhhmm");
        try {
            // For example, "2090" plus date gives "209001010101", which parses as year 2090, month
            // 01, day 01, hour 01, minute 01.
            maxdata = sdfmax.parse(maxYears + date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return maxdata;
    }

    /**
     * 函数功能说明：取时间最小值
     */
    @SuppressLint("SimpleDateFormat")
    public long dateFromatMin() {
        // Same as dateFromatMax but uses minYears; the fallback 1970 gives 1970-01-01 01:01 in
        // local time.
        long mindata = 0;

        sdfmin = new SimpleDateFormat("yyyyMMddhhmm");
        try {
            mindata = sdfmin.parse(minYears + date).getTime();
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return mindata;
    }

    // 返回
    private View.OnClickListener trainCancelLinearOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击返回情况下不成立筛选条件
            clearYears();
            // Cancel also drops any year picked in this popup, so a later confirm sends the
            // unfiltered request.
            tranScreenPopupWindow.dismiss();
        }
    };

    // 确认筛选
    private View.OnClickListener trainConfirmLinearOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 消失
            tranScreenPopupWindow.dismiss();
            // The popup closes first, and then the progress dialog and the fetch start.
            selectConfirmCourse();
        }
    };

    // 年月
    private View.OnClickListener trainLayoutYearOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is shown inside createDatePickerDialog, so its decor view already holds
            // the picker when it is searched.
            createDatePickerDialog();
            // 俩个自定义修改
            datePicker = findDatePicker((ViewGroup) myDatePickerDialog.getWindow().getDecorView());
            // Under the picker's first child's first child, the children at index 1 and 2 are
            // hidden, leaving index 0. The text field found inside index 0 is made non-focusable,
            // so the value is changed only through the control, not by typing.
            if (datePicker != null) {
                ((ViewGroup) (((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))).getChildAt(2).setVisibility(View.GONE);
                ((ViewGroup) (((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))).getChildAt(1).setVisibility(View.GONE);
                EditText years = findEditText();
                // 不可编辑
                years.setFocusable(false);
            }

        }
    };

    /**
     * 函数功能说明：筛选之后确定显示的内容
     */
    public void selectConfirmCourse() {
        // Not cancelable, so the screen stays blocked until the filtered result is posted back.
        progressDialog = Utils.getProgressDialog(this, "正在获取课程列表...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
            @Override
            public void run() {
                TrainingClassListBean trainingClassListBean = TrainingFactory.getTrainingClassListBean();
                // A picked year is read from the label text, not from years. years is then reset
                // at once, so the next confirm stays unfiltered unless a year is picked again.
                if (years.equals("none")) {
                    trainingClassListBean.setYear("none");
                } else {
                    trainingClassListBean.setYear(screenPopuwindowYear.getText().toString());
                    clearYears();
                }
                try {
                    // On failure the previous list is left in place and shown again.
                    trainingClassBeanList = trainingClassListBean.next();
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The dialog is closed before the views refresh, success or failure.
                        JudgeTrainingClassBeanList();
                    }

                });
            }
        }));
    }

    /**
     * 函数功能说明：递归查找DatePicker
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search over the tree. It returns the first DatePicker found, or null when
        // group is null or holds none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * 函数功能说明：改变输入框状态
     */
    public EditText findEditText() {

        // Follows the same fixed child path as the hiding code (first child, its first child, then
        // child 0). It returns the first EditText directly inside that group, or null if there is
        // none.
        ViewGroup viewGroup = ((ViewGroup) (((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)));
        ViewGroup viewGroup1 = (ViewGroup) viewGroup.getChildAt(0);

        int size = viewGroup1.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = viewGroup1.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    /**
     * 函数功能说明：清空赋的值
     */
    public void clearYears() {
        // Restores the no-filter marker that selectConfirmCourse checks.
        years = "none";
    }

    /**
     * 函数功能说明：网络不通提示
     */
    private void showFailDialog() {
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        // The custom layout is set on the window after show, replacing the dialog's default body.
        myDialog.getWindow().setContentView(R.layout.network_dailog);
        myDialog.getWindow().findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // Retry closes the dialog and runs initData again, which checks the network once
                // more and may show this dialog again.
                initData();
            }
        });
    }
}
