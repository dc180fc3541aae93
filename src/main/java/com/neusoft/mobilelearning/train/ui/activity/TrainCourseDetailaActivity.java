/*
 * Shows one training-class course. The course bean passed in the launching Intent fills the header
 * at once. A task on the application thread service then fetches the class detail, and a Handler
 * posts the result back to set up the evaluation button and open the course tab. The fetched
 * TrainClassDetailBean is shared by that runnable, the evaluate button and both tab fragments. The
 * isCommint flag, set by the first fragment commit, holds back the title back button and all key
 * presses until the page has content.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.mobilelearning.train.bean.TrainClassDetailBean;
import com.neusoft.mobilelearning.train.bean.TrainingCourseBean;
import com.neusoft.mobilelearning.train.bean.TrainingFactory;
import com.neusoft.mobilelearning.train.ui.fragment.TrainCourseFragment;
import com.neusoft.mobilelearning.train.ui.fragment.TrainTeacherFragment;
import com.neusoft.onlinelearning.R;

/**
 * 培训班课程详情
 */
@ContentView(R.layout.train_course_detail)
public class TrainCourseDetailaActivity  extends TitleBaseActivity {
    
    //请求课程信息的handler
    private Handler handler = new Handler();
    
    //培训班课程信息实体类
    private TrainClassDetailBean trainClassDetailBean;
    
    /**
     * 培训班课程详情标题
     */
    @ViewInject(R.id.train_course_detail_title)
    private TextView titleTv;
    
    /**
     * 培训班课程详情时间
     */
    @ViewInject(R.id.train_course_detail_time)
    private TextView timeTv;
    
    /**
     * 培训班课程详情教授课程老师
     */
    @ViewInject(R.id.train_course_detail_name)
    private TextView teacherNameTv;
    
    /**
     * 课程讲解
     */
    @ViewInject(R.id.train_course_detail_course_textview)
    private TextView courseIntroductionTv;
    
    /**
     * 讲师简介
     */
    @ViewInject(R.id.train_course_details_teacher_textview)
    private TextView teacherIntroductionTv;
    
    /**
     * 课程详细主体布局
     */
    @ViewInject(R.id.train_course_detail_linear)
    private RelativeLayout detailLinear;
    
    /**
     * 创建FragmentManager
     */
    private FragmentManager fragmentManager;
    
    /**
     * 培训班课程讲解Fragment
     */
    private TrainCourseFragment trainCourseFragment;
    
    /**
     * 讲师讲解Fragment
     */
    private TrainTeacherFragment trainTeacherFragment;
    
    /**
     * 培训班课程Bean
     */
    private TrainingCourseBean trainingCourseBean;
    
    /**
     *   Fragment是否已提交
     **/
    private boolean isCommint=false;
    
    /**
     * 课程评估按钮
     */
    @ViewInject(R.id.train_course_detaila_evaluate)
    private Button detailEvaluateBtn;
    
    @ViewInject(R.id.train_course_detail_loadingView)
    private LoadingView loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject binds the ContentView layout and the ViewInject fields, and initData
        // must come after it because it writes straight into those views.
        super.onCreate(savedInstanceState);
        //注解Activity
        ViewUtils.inject(this);
        //初始化数据
        initData();
    }
    
    @Override
    protected void onRestart() {
        // Coming back to this page reloads it: the detail layout is handed to the loading view,
        // and initData re-reads the Intent and fetches the detail again, which repeats the button
        // and tab setup.
        loadingView.stopAndShowView(detailLinear);
        //初始化数据
        initData();
        super.onRestart();
    }
    
    /**
     * 初始化数据请求
     */
    private void initData(){
        //初始化fragment
        fragmentManager = getFragmentManager();
        //获得培训班实体对象
        trainingCourseBean = (TrainingCourseBean)getIntent().getSerializableExtra(TrainClassDetailActivity.class.getName());
        //将数据填充到控件
        titleTv.setText(trainingCourseBean.getName());
        // The course bean read just above is stored by TrainCourseAdapter under the
        // TrainClassDetailActivity class name, and its ids are the ones requestData sends, so
        // initData relies on that extra being present.
        timeTv.setText(trainingCourseBean.getCourseTime());
        teacherNameTv.setText("讲师："+(trainingCourseBean.getTeacher()));
        
        //请求课程数据
        OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
            
            @Override
            public void run() {
                // The executor only calls run() on the wrapping Thread, so requestData and its
                // getClassDtail call run on a pool worker, not on the UI thread.
                requestData();
            }
        }));
    }
    
    /**
     * 如果该课程有考核，就显示考核按钮，进入评价页面
     */
    @OnClick(R.id.train_course_detaila_evaluate)
    public void detailaEvaluate(View view){
        // The evaluation opens only for a non-empty, non-zero visibleStatus: status 1 through its
        // start page, status 2 directly, with check already set by requestData, so read-only.
        if(trainClassDetailBean.getVisibleStatus() != null
                && !"".equals(trainClassDetailBean.getVisibleStatus())){
            int visiBleStatus=Integer.valueOf(trainClassDetailBean.getVisibleStatus());
            if(visiBleStatus != 0){
                Intent intent=new Intent();
                // Example: status "1" opens EvaluateStartActivity, while "2" or any other non-zero
                // value opens EvaluateActivity; the detail bean is passed under its own class name
                // as the key.
                intent.setClass(this, visiBleStatus == 1 ? EvaluateStartActivity.class : EvaluateActivity.class);
                intent.putExtra(TrainClassDetailBean.class.getName(), trainClassDetailBean);
                startActivity(intent);
            }
        }
    }
    
    /**
     * 课程详细的点击事件
     * @param view
     */
    @OnClick(R.id.train_course_detail_course_textview)
    public void courseDetailOnClick(View view){
        //改变背景颜色
        setTabSelection(0);
    }

    
    /**
     * 讲师简介的点击事件
     * @param view
     */
    @OnClick(R.id.train_course_details_teacher_textview)
    public void teacherDetailOnClick(View view){
        //改变背景颜色
        setTabSelection(1);
    }

    
    /**
     * Highlights tab 0 (course introduction) or tab 1 (lecturer introduction) and puts the
     * matching fragment into the details frame. Any other index only clears both highlights and
     * commits nothing.
     */
    @SuppressLint("NewApi")
    private void setTabSelection(int index){
        //清除已选模式
        clearSelection();
        FragmentTransaction fragmentTransaction=null;
        //根据index切换不同的页面
        switch(index){
        // A cached fragment field is used only when it is non-null; otherwise a new fragment is
        // built from this activity and the detail bean as it stands now.
        case 0:
            //选中课程讲解
            courseIntroductionTv.setTextColor(0xff2fa9e6);
            //切换背景
            courseIntroductionTv.setBackgroundResource(R.drawable.course_discuss_line);
            //创建fragment事务
            fragmentTransaction=fragmentManager.beginTransaction().replace(
                    R.id.train_course_details_frame,
                    trainCourseFragment == null ? new TrainCourseFragment(this,trainClassDetailBean) : trainCourseFragment);
            break;
        case 1:
            //选中讲师简介
            teacherIntroductionTv.setTextColor(0xff2fa9e6);
            //切换背景
            teacherIntroductionTv.setBackgroundResource(R.drawable.course_discuss_line);
            //创建fragment事务
            fragmentTransaction=fragmentManager.beginTransaction().replace(
                    R.id.train_course_details_frame,
                    trainTeacherFragment == null ? new TrainTeacherFragment(this, trainClassDetailBean) : trainTeacherFragment);
            break;
        }
        //过滤 切换并提交
        if(this==null||fragmentTransaction==null){
        }else{
            // commitAllowingStateLoss lets the commit go ahead even after the activity has saved
            // its state, which a posted runnable can reach. Setting isCommint here releases the
            // back button and key handling below.
            fragmentTransaction.commitAllowingStateLoss();
            //fragment已经创建好
            isCommint=true;
        }
    }
    
    /**
     * 清除已选模式
     */
    private void clearSelection(){
        //界面背景变成原来的背景
        courseIntroductionTv.setBackgroundResource(R.drawable.course_line);
        teacherIntroductionTv.setBackgroundResource(R.drawable.course_line);
        //字体变成黑色
        courseIntroductionTv.setTextColor(0xFF000000);
        teacherIntroductionTv.setTextColor(0xFF000000);
    }
    
    //请求数据
    private void requestData(){
        //实体类引入工厂
        TrainingCourseBean bean = TrainingFactory.getTrainingCourseBean();
        //设置培训班ID  课程ID
        bean.settID(trainingCourseBean.gettID());
        // A fresh factory bean carries only the class id and course id taken from the Intent's
        // bean, and getClassDtail returns the detail on this worker thread.
        bean.setTcoId(trainingCourseBean.getTcoId());
        //获得培训班实体类对象
        trainClassDetailBean = bean.getClassDtail();
        //执行handler请求数据
        handler.post(new Runnable() {
            
            // The Handler was created with the activity, so this runnable touches the views on the
            // main thread, and it sees trainClassDetailBean, which was assigned before the post.
            @Override
            public void run() {
                // Example: "0" gives the plain label on the not-yet-open background, "1" gives the
                // same label on the active background, and "2" gives the view-result label plus
                // check=true, which EvaluatePagerAdapter reads to lock the answers. Any other
                // number leaves the button untouched.
                if(trainClassDetailBean.getVisibleStatus() != null
                        && !"".equals(trainClassDetailBean.getVisibleStatus())){
                    //评价按钮做显示判断
                    int visiBleStatus=Integer.valueOf(trainClassDetailBean.getVisibleStatus());
                    if(visiBleStatus != 0){
                        if (visiBleStatus==1) {
                            detailEvaluateBtn.setText("培训评估");
                            detailEvaluateBtn.setBackgroundResource(R.drawable.trainingclass_button_begin);
                        }else if (visiBleStatus==2) {
                            detailEvaluateBtn.setText("查看评估结果");
                            //标记为可查看状态
                            trainClassDetailBean.setCheck(true);
                            detailEvaluateBtn.setBackgroundResource(R.drawable.trainingclass_button_begin);
                        }
                    }else{
                        //不可评估
                        detailEvaluateBtn.setText("培训评估");
                        detailEvaluateBtn.setBackgroundResource(R.drawable.trainingclass_button_beforerefer);
                    }
                    //获取数据后 停止加载
                    loadingView.stopAndShowView(detailLinear);
                    
                    //异步请求数据 选中第一个tab
                    setTabSelection(0);
                }else{
                    //出现异常情况 停止加载
                    loadingView.stopAndShowView(detailLinear);
                    // A null or empty status is handled like "0", and the course tab still opens,
                    // so the page leaves its loading state in both branches.
                    detailEvaluateBtn.setText("培训评估");
                    detailEvaluateBtn.setBackgroundResource(R.drawable.trainingclass_button_beforerefer);
                    //异步请求数据 选中第一个tab
                    setTabSelection(0);
                }
            }
        });
    }
    
    /**
     * 初始化界面设置的controller
     */
    @Override
    public void initWidget(Object object) {
        
    }
    
    /**
     * 添加标题
     */
    @Override
    public void setTitleLayout() {
        setTitleName("培训班课程详情");
        setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Before the first fragment commit a tap here does nothing.
                if(isCommint){
                    finish();
                }
            }
            
        });
        
    }
    
    /**
     * 捕获系统按键 防止Fragment未创建时 用户点击返回键 引起崩溃
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        
        // Until a fragment is committed, every key, not only Back, is consumed by returning true.
        if(isCommint){
            return super.onKeyDown(keyCode, event);
        }else{
            return true;
        }
    }
    

}
