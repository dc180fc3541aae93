/*
 * Shows a course's teacher profile in a fragment, built from the RushCourseIntroduceBean handed to
 * the two-argument constructor. onCreateView inflates the layout, binds the annotated views, then
 * calls initData, which either shows a no-teacher message or fills the views. The photo loads on a
 * pool thread and is handed back through the handler. The text setters then run in a fixed order:
 * base info, gender, type, then level. The type step overrides visibility and department text set
 * by the base-info step.
 */
package com.neusoft.mobilelearning.rushcourse.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.ImageLoader;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseIntroduceBean;
import com.neusoft.onlinelearning.R;

/**
 * Lint is suppressed because the fragment takes constructor arguments. Only the two-argument
 * constructor sets the bean, so an instance made through the no-argument constructor renders the
 * no-teacher message.
 */
@SuppressLint("ValidFragment")
public class RushCourseTeacherFragment extends Fragment {
	// 传递的参数
	private RushCourseIntroduceBean rushCourseIntroduceBean;
	private View rushCourseTeacherFragmentView;
	// 老师图片
	@ViewInject(R.id.rush_course_teacher_img)
	private ImageView rushCourseTeacherImg;
	// 老师名字
	@ViewInject(R.id.rush_course_teacher_name)
	private TextView rushCourseTeacherName;
	// 老师性别
	@ViewInject(R.id.rush_course_teachet_sex)
	private TextView rushCourseTeacherSex;
	// 老师类型
	@ViewInject(R.id.rush_course_teacher_type)
	private TextView rushCourseTeacherType;
	// 老师部门
	@ViewInject(R.id.rush_course_teacher_department)
	private TextView rushCourseTeacherDepartment;
	// 老师简介
	@ViewInject(R.id.rush_course_teacher_info)
	private TextView rushCourseTeacherInfo;
	//没有老师信息
    @ViewInject(R.id.rush_course_noteacher)
    private TextView rushCourseNoteacher;
    //老师级别
    @ViewInject(R.id.rush_course_teacher_Level)
    private TextView rushCourseTeacherLevel;
    /**
     * Created when the fragment is constructed, so posted runnables run on the looper of that
     * thread rather than on the worker that downloads the photo.
     */
    private Handler handler = new Handler();
	/**
	 * Written by the worker thread and read inside the runnable it posts; the null check there
	 * leaves the default image when loading yields nothing.
	 */
	private Bitmap bm;

	public RushCourseTeacherFragment() {
	}

	public RushCourseTeacherFragment(Context context,
			RushCourseIntroduceBean rushCourseIntroduceBean) {
		this.rushCourseIntroduceBean = rushCourseIntroduceBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout is not attached here; the caller of
		// onCreateView attaches the returned view.
		this.rushCourseTeacherFragmentView = inflater.inflate(
				R.layout.rush_course_teacher_fragment, null);
		// Must run before initData, because every view field stays null until injection.
		ViewUtils.inject(this, this.rushCourseTeacherFragmentView);
		initData();
		return this.rushCourseTeacherFragmentView;
	}

	/**
	 * Any null bean or null teacher bean takes the message branch, so the judge and set methods
	 * below can dereference the teacher bean without checking it.
	 */
	private void initData() {
		// 如果老师信息为空则显示无老师简介，否则显示老师信息
		if (rushCourseIntroduceBean == null
				|| rushCourseIntroduceBean.getRushCourseTeacherBean() == null
				|| "".equals(rushCourseIntroduceBean.getRushCourseTeacherBean())) {
			rushCourseNoteacher.setText("暂无讲师简介");
		} else {
			// 老师头像
			OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The photo value from the bean is passed straight to ImageLoader;
							// getBitmap may throw BaseException, which is only printed, leaving
							// the image view unchanged.
							ImageLoader il = new ImageLoader(rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherPhoto());
							try {
								bm=il.getBitmap();
								// The bitmap is applied through the handler, not on the pool
								// thread, because Android views must be updated from the thread
								// that owns them.
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if(bm!=null){
											rushCourseTeacherImg.setImageBitmap(bm);
										}
										
									}
								});
							} catch (BaseException e) {
								// A failed download is logged and ignored; the remaining text
								// fields are still filled on the calling thread.
								e.printStackTrace();
							}
							
						}
					}));

			// 设置老师信息
			setTeacherOtherInfo();

			// 控制老师性别显示
			judgeTeacherSex();

			// 控制老师型的显示
			judgeTeacherType();

			// 控制老师级别
			judgeTeacherLevel();
		}

	}

	/**
	 * Expects gender as a decimal integer string, since Integer.valueOf throws
	 * NumberFormatException otherwise. For example, "0" shows (未知), "2" shows (男), and "1" or "7"
	 * show (女).
	 */
	public void judgeTeacherSex() {
		if (rushCourseIntroduceBean.getRushCourseTeacherBean()
				.getTeacherGender() == null
				|| ""
						.equals(rushCourseIntroduceBean
								.getRushCourseTeacherBean().getTeacherGender())) {
			// 性别信息为空时显示 未知
			rushCourseTeacherSex.setText("(未知)");
		} else {
			rushCourseIntroduceBean.getRushCourseTeacherBean();
			if (0 == Integer.valueOf(rushCourseIntroduceBean
					.getRushCourseTeacherBean().getTeacherGender()).intValue()) {
				// 0时显示为未知，2为男，其他为女
				rushCourseTeacherSex.setText("(未知)");
			} else {
				rushCourseIntroduceBean.getRushCourseTeacherBean();
				if (2 == Integer.valueOf(
						rushCourseIntroduceBean.getRushCourseTeacherBean()
								.getTeacherGender()).intValue()) {
					rushCourseTeacherSex.setText("(男)");
				} else {
					rushCourseTeacherSex.setText("(女)");
				}
			}
		}
	}

	/**
	 * If the type is null or empty, no visibility is changed and the layout defaults stay in
	 * place. For example, type "2" hides level and department, while "1" hides the type label and
	 * re-sets the department text.
	 */
	public void judgeTeacherType() {
		// 如果老师型不为空
		if (rushCourseIntroduceBean.getRushCourseTeacherBean()
				.getTeacherType() != null
				&& !""
						.equals(rushCourseIntroduceBean
								.getRushCourseTeacherBean().getTeacherType())) {
			// 如果老师型等于2，    代表外部讲师就隐藏老师级别和老师部门
			if (2 == Integer.valueOf(rushCourseIntroduceBean
					.getRushCourseTeacherBean().getTeacherType()).intValue()) {
				rushCourseTeacherType.setVisibility(View.VISIBLE);
				rushCourseTeacherLevel.setVisibility(View.GONE);
				rushCourseTeacherDepartment.setVisibility(View.GONE);
				rushCourseTeacherType.setText("外部讲师");
				// 如果老师型不等于2，   代表内部讲师就显示老师级别和老师部门
			} else {
				rushCourseTeacherType.setVisibility(View.GONE);
				rushCourseTeacherLevel.setVisibility(View.VISIBLE);
				rushCourseTeacherDepartment.setVisibility(View.VISIBLE);
				rushCourseTeacherDepartment.setText(rushCourseIntroduceBean
						.getRushCourseTeacherBean().getTeacherDepartment());

			}
		}

	}
	
	/**
	 * Runs after judgeTeacherType, so for an external teacher the level text is still set, but its
	 * view is already hidden. Levels "1" to "5" map to labels, and any other integer clears the
	 * text.
	 */
	public void judgeTeacherLevel(){
		//判断老师级别
		if(rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherLevel()==null||rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherLevel().equals("")){
			rushCourseTeacherLevel.setText("");
		}else{
			rushCourseIntroduceBean.getRushCourseTeacherBean();
			if(1 == Integer.valueOf(rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherLevel()).intValue()){
				//如果老师级别为1，代表储备讲师
				rushCourseTeacherLevel.setText("储备讲师");
			}else{
				rushCourseIntroduceBean.getRushCourseTeacherBean();
				if(2 == Integer.valueOf(rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherLevel()).intValue()){
					//如果老师级别为2，代表初级讲师
					rushCourseTeacherLevel.setText("初级讲师");
				}else{
					rushCourseIntroduceBean.getRushCourseTeacherBean();
					if(3 == Integer.valueOf(rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherLevel()).intValue()){
						//如果老师级别为3，代表中级讲师
						rushCourseTeacherLevel.setText("中级讲师");
					}else{
						rushCourseIntroduceBean.getRushCourseTeacherBean();
						if(4==Integer.valueOf(rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherLevel()).intValue()){
							//如果老师级别为4，代表高级讲师
							rushCourseTeacherLevel.setText("高级讲师");
						}else{
							rushCourseIntroduceBean.getRushCourseTeacherBean();
							if(5==Integer.valueOf(rushCourseIntroduceBean.getRushCourseTeacherBean().getTeacherLevel()).intValue()){
								//如果老师级别为5，代表特邀讲师
								rushCourseTeacherLevel.setText("特邀讲师");
							}else{
								rushCourseTeacherLevel.setText("");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Calls toString on the name, department and introduction, so each must be non-null, otherwise
	 * a NullPointerException ends initData before the gender, type and level steps run.
	 */
	public void setTeacherOtherInfo() {
		// 老师名称
		rushCourseTeacherName.setText(rushCourseIntroduceBean
				.getRushCourseTeacherBean().getTeacherName().toString());
		// 老师部门
		rushCourseTeacherDepartment.setText(rushCourseIntroduceBean
				.getRushCourseTeacherBean().getTeacherDepartment().toString());
		// 老师简介
		rushCourseTeacherInfo.setText(rushCourseIntroduceBean
				.getRushCourseTeacherBean().getTeacherIntroduce().toString());
	}
}
