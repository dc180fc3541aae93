/*
 * Shows one course's details (picture, name, credit, student count and rating) from the CourseBean
 * in the launching Intent, with a three-tab area below whose frame holds one fragment at a time.
 * onCreate injects the views and calls initData, which fills the header and adds the first tab's
 * SectionFragment. Tab clicks go through setTabSelection, which clears every tab with
 * clearSelection, highlights the chosen tab and replaces the frame's fragment with a new one built
 * from the same courseBean. The back key and the back button both finish the activity.
 */
package com.neusoft.mobilelearning.course.ui.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.cache.ImageLoader;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.ui.callback.CourseSectionCallback;
import com.neusoft.mobilelearning.course.ui.fragment.DiscussionFragment;
import com.neusoft.mobilelearning.course.ui.fragment.MaterialFragment;
import com.neusoft.mobilelearning.course.ui.fragment.SectionFragment;
import com.neusoft.onlinelearning.R;

/**
 * 课程内容/讨论/资料
 * @ClassName: CourseDetailsActivity
 */
@ContentView(R.layout.course_details)
@SuppressLint({ "NewApi", "ResourceAsColor", "HandlerLeak" })
public class CourseDetailsActivity extends BaseActivity {

	// These fields are filled by ViewUtils.inject from the course_details layout ids, so they are
	// null until onCreate has run inject.
	@ViewInject(R.id.course_details_img)
	private ImageView picImg;
	@ViewInject(R.id.course_details_name)
	private TextView name;
	@ViewInject(R.id.course_details_xuefen)
	private TextView xuefen;
	@ViewInject(R.id.course_details_xueyuan)
	private TextView xueyuan;
	@ViewInject(R.id.course_details_ratingBar)
	private RatingBar ratingBar;
	@ViewInject(R.id.course_details_content_textview)
	private TextView contentTextview;
	@ViewInject(R.id.course_details_discussion_textview)
	private TextView discussionTextview;
	@ViewInject(R.id.course_details_information_textview)
	private TextView informationTextview;
	
	// These are the three tab views. The @OnClick methods below bind their clicks, and their
	// background marks which tab is selected.
	@ViewInject(R.id.course_details_content)
	private View contentLayout;
	@ViewInject(R.id.course_details_discussion)
	private View discussionLayout;
	@ViewInject(R.id.course_details_information)
	private View informationLayout;
	
	// This is set in initData and used by setTabSelection, so tab switching relies on initData
	// having run first.
	private FragmentManager fragmentManager;
	
	// This course is read from the Intent extra keyed by CourseBean's class name and is handed to
	// every fragment this activity creates.
	private CourseBean courseBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕长亮
		// inject sets the @ContentView layout and fills the @ViewInject fields. It must come
		// before initData, which writes to those views.
		ViewUtils.inject(this);
		initData();
	}
	
	private void goBack(){
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			goBack();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void initData(){
		// If the extra is missing, courseBean is null and the next line throws a
		// NullPointerException.
		courseBean = (CourseBean) getIntent().getSerializableExtra(CourseBean.class.getName());
		// Only an exactly empty URL skips the download. Any other value, null included, goes to
		// downBitmap.
		if(!"".equals(courseBean.getImgUrl())){
			downBitmap();
		}
		fragmentManager = getFragmentManager();
		name.setText(courseBean.getName());
		xuefen.setText(courseBean.getCredit());
		xueyuan.setText(courseBean.getStudent());
		// The rating is shown read-only because the bar is disabled. SectionFragment can still
		// change it through the callback below.
		ratingBar.setRating(courseBean.getEvaluation());
		ratingBar.setEnabled(false);
		// This is the same highlight setTabSelection(0) applies, set by hand because the first
		// fragment is added here rather than through setTabSelection.
		contentTextview.setTextColor(0xff2fa9e6);
		contentLayout.setBackgroundResource(R.drawable.course_discuss_line);
	
		//获取页面的跳转
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().add(R.id.course_details_frame, new SectionFragment(this, courseBean, new CourseSectionCallback() {
			// The callback lets SectionFragment push a new value into the header bar. setProgress
			// takes a progress step count, not the star rating set above.
			@Override
			public void updateRatingBar(int rating) {
				ratingBar.setProgress(rating);
			}
		}));
		// The first fragment goes in with add, and later tab switches use replace, so the frame
		// holds a single fragment.
		if(this != null && fragmentTransaction != null){
			fragmentTransaction.commit();
		}
	}
	
	
	
	/**
	 * @Title: downBitmap
	 * @Description: 下载课程图片并显示到picImg中
	 */
	private void downBitmap() {
		// getBitmap is called on the UI thread during onCreate. The picture changes only when a
		// non-null bitmap comes back.
		ImageLoader il = new ImageLoader(courseBean.getImgUrl());
		try {
			Bitmap bm = il.getBitmap();
			if(null != bm)
				picImg.setImageBitmap(bm);
			
		} catch (BaseException e) {
			// On failure the image keeps what the layout gave it, and the user sees a short toast.
			e.printStackTrace();
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@OnClick(R.id.course_details_back_linear)
	public void onbackLinearClicked(View view){
		goBack();
	}
	
	
	@OnClick(R.id.course_details_content)
	public void onContentLayoutClicked(View view){
		setTabSelection(0);
		
	}
	
	@OnClick(R.id.course_details_discussion)
	public void onDiscussionLayoutClicked(View view){
		setTabSelection(1);
		
	}
	
	@OnClick(R.id.course_details_information)
	public void onInformationLayoutClicked(View view){
		setTabSelection(2);
		
	}

	// Index 0 is the section tab, 1 discussion and 2 material; any other index only clears the
	// highlights and commits nothing. For example, index 1 resets all three tabs to course_line
	// and black, gives the discussion tab the highlight colour and course_discuss_line, then swaps
	// in a DiscussionFragment.
	private void setTabSelection(int index) {
		clearSelection();
		
		FragmentTransaction fragmentTransactions = null;
		switch(index){
		
			case 0:
				contentTextview.setTextColor(0xff2fa9e6);
				contentLayout.setBackgroundResource(R.drawable.course_discuss_line);
				// Each click builds a new fragment, so a tab's earlier fragment state is not
				// reused when the user comes back to it.
				fragmentTransactions = fragmentManager.beginTransaction().replace(R.id.course_details_frame, new SectionFragment(this, courseBean, new CourseSectionCallback() {
					@Override
					public void updateRatingBar(int rating) {
						ratingBar.setProgress(rating);
					}
				}));
				break;
				
			case 1:
				discussionTextview.setTextColor(0xff2fa9e6);
				discussionLayout.setBackgroundResource(R.drawable.course_discuss_line);
				fragmentTransactions = fragmentManager.beginTransaction().replace(R.id.course_details_frame, new DiscussionFragment(this, courseBean));
				break;
				
			case 2:
				informationTextview.setTextColor(0xff2fa9e6);
				informationLayout.setBackgroundResource(R.drawable.course_discuss_line);
				fragmentTransactions = fragmentManager.beginTransaction().replace(R.id.course_details_frame, new MaterialFragment(this, courseBean));
				break;
		}
		
		if(this != null && fragmentTransactions != null){
			fragmentTransactions.commit();
		}
	}
	
	// Resetting all three tabs before highlighting one keeps exactly one tab marked after a
	// switch.
	private void clearSelection(){
		contentLayout.setBackgroundResource(R.drawable.course_line);
		discussionLayout.setBackgroundResource(R.drawable.course_line);
		informationLayout.setBackgroundResource(R.drawable.course_line);
		contentTextview.setTextColor(Color.BLACK);
		discussionTextview.setTextColor(Color.BLACK);
		informationTextview.setTextColor(Color.BLACK);
	}
	
	
}
