/*
 * Shows one training class's details and its course list, and lets the user enroll. initData reads
 * the class id that TrainActivity put in the intent, then builds the class bean and its course
 * list on the shared thread pool. It then posts back to the main thread to fill the text views,
 * the enroll button and the course adapter. Tapping the bottom button sends the enrollment on the
 * pool and maps the returned code to a toast or a confirmation dialog. trainingClassBean is
 * shared: initData sets it and the enroll click uses it.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseOnClickListener;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.mobilelearning.train.bean.TrainingClassBean;
import com.neusoft.mobilelearning.train.bean.TrainingCourseBean;
import com.neusoft.mobilelearning.train.ui.adapter.TrainCourseAdapter;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 功能描述 : 培训班的详情
 */

@ContentView(R.layout.layout_trainclass_detail_activity)
public class TrainClassDetailActivity extends TitleBaseActivity {

    @ViewInject(R.id.tvTrainClassName)
    private TextView tvTrainClassName;
    @ViewInject(R.id.tvBeginTime)
    private TextView tvBeginTime;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;
    /**
     * Enroll button; hidden when the class status is 0 or after a successful enrollment.
     */
    @ViewInject(R.id.btnBottom)
    private Button btnBottom;
    @ViewInject(R.id.courseLvTrain)
    private ListView courseLvTrain;
    @ViewInject(R.id.loadingView)
    private LoadingView loadingView;
    /**
     * Content kept behind the loading view until a load ends, whether it succeeded or failed.
     */
    @ViewInject(R.id.rlTrainContent)
    private RelativeLayout rlTrainContent;

    /**
     * Set by each initData run on a worker thread; the enroll click calls enroll on whichever
     * instance it holds at that moment.
     */
    private TrainingClassBean trainingClassBean;
    private TrainCourseAdapter trainCourseAdapter;
    private List<TrainingCourseBean> trainCourseBeanList;
    private AlertDialog myDialog = null;
    /**
     * Created on the main thread, so the runnables posted to it update views there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // Injection runs first, since initData and onClick both use the injected views.
        initData();
        onClick();
    }

    @Override
    protected void onRestart() {
        // On return after being stopped, the loader is shown and the class is loaded again, so the
        // button state is set again from the class status.
        loadingView.startAndHideView(rlTrainContent);
        initData();
        super.onRestart();
    }

    /**
     * 函数功能说明：点击报名事件
     */
    private void onClick() {
        btnBottom.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 将网络请求模块，放在线程池
                OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 获取返回的数值（0：失败，1：成功，2：超出日期）
                            final String enrollSuccess = trainingClassBean.enroll();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The returned code string is parsed as an int. 0 shows a
                                    // failure toast, 1 hides the button and shows the confirmation
                                    // dialog, and 2 shows an expired toast; any other value does
                                    // nothing.
                                    switch (Integer.valueOf(enrollSuccess)) {
                                        case 0:
                                            Toast.makeText(TrainClassDetailActivity.this, "对不起，您报名失败，请重新报名！", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 1:
                                            // Hiding the button prevents a second enrollment from
                                            // this screen until a reload sets the button again
                                            // from the class status.
                                            btnBottom.setVisibility(View.GONE);
                                            myDialog = new AlertDialog.Builder(TrainClassDetailActivity.this).create();
                                            myDialog.show();
                                            // The custom layout is set on the window after show,
                                            // and its button only dismisses the dialog.
                                            myDialog.getWindow().setContentView(R.layout.sign_statistics_dialog);
                                            myDialog.getWindow().findViewById(R.id.sign_statistics_know).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    myDialog.dismiss();
                                                }
                                            });
                                            break;
                                        case 2:
                                            Toast.makeText(TrainClassDetailActivity.this, "该培训班的报名时间已过期！", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            });
                        } catch (BaseException e1) {
                            e1.printStackTrace();
                            // An exception from enroll leads to a single generic failure toast
                            // posted to the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TrainClassDetailActivity.this, "因为异常返回的报名失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }));
            }
        });

    }


    private void initData() {
        // 设置多行，上下滚动
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 传递参数
        String trainId = getIntent().getStringExtra(TrainingClassBean.class.getName() + "TcId");

        // The id is read on the main thread before the task starts. The class bean and its course
        // list are then loaded on the pool, and a BaseException from either skips the view update.
        OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    trainingClassBean = new TrainingClassBean(trainId);

                    if (trainingClassBean == null) {
                        loadingView.stopAndShowView(rlTrainContent);
                    } else {
                        // The courses are fetched in the same task before posting, so the posted
                        // step only touches views.
                        trainCourseBeanList = trainingClassBean.getTrainingCourseList();

                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                // 培训班的培训部分
                                tvTrainClassName.setText(trainingClassBean.getName());
                                tvBeginTime.setText(trainingClassBean.getStartTime() + " 开始");
                                tvEndTime.setText(trainingClassBean.getEndTime() + " 结束");
                                tvAddress.setText("培训地点：" + trainingClassBean.getAddress());
                                tvContent.setText(trainingClassBean.getDescription());

                                // 修改界面的UI，状态为0时隐藏报名按钮
                                if (Integer.valueOf(trainingClassBean.getOptStatus()) == 0) {
                                    btnBottom.setVisibility(View.GONE);
                                } else {
                                    // optStatus is parsed as an int; any value other than 0 shows
                                    // the button with the label 报名.
                                    btnBottom.setText("报名");
                                    btnBottom.setVisibility(View.VISIBLE);
                                }

                                // 设置课程列表
                                trainCourseAdapter = new TrainCourseAdapter(TrainClassDetailActivity.this, trainCourseBeanList, trainingClassBean);
                                // A new adapter is built on every load, so a reload from onRestart
                                // replaces the course list instead of updating it.
                                courseLvTrain.setAdapter(trainCourseAdapter);
                                // 正常显示培训班详情内容
                                loadingView.stopAndShowView(rlTrainContent);
                            }
                        });
                    }
                } catch (BaseException e) {
                    // On failure the loading view is stopped and an error toast is posted.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.stopAndShowView(rlTrainContent);
                            Toast.makeText(TrainClassDetailActivity.this, "培训班详情加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }));
    }

    @Override
    public void setTitleLayout() {

        setTitleName("培训班详情");

        // The left title button just closes this screen.
        setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Nothing is set up here; the views are injected and then filled by initData.
     */
    @Override
    public void initWidget(Object object) {

    }
}
