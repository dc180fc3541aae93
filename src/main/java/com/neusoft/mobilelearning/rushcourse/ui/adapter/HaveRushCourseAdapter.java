/*
 * Binds the list of already grabbed CourseBean entries to rows showing name, a read-only rating,
 * credit, student text and a progress badge. Each getView call inflates a row, fills its holder,
 * and queues a GetImgThread on the application's thread service. That task loads the cover and
 * posts it through the adapter's Handler to the requesting row's image view.
 */
package com.neusoft.mobilelearning.rushcourse.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.ImageLoader;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 已经抢到课程列表适配器类 <br>
 * Filename:     HaveRushCourseAdapter
 *
 */
public class HaveRushCourseAdapter extends BaseAdapter {
	private List<CourseBean> haveRushCourselist;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Bound to the constructing thread's Looper, so the adapter must be created on the UI thread
	 * for the image update to run there.
	 */
	private Handler handler = new Handler();
	private String imgUrl;
	
	public HaveRushCourseAdapter(Context context,List<CourseBean> courseInfoList){
		this.context=context;
		this.haveRushCourselist=courseInfoList;
		layoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return haveRushCourselist.size();
	}

	@Override
	public Object getItem(int position) {
		return haveRushCourselist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RushCourseItem rItem;
		CourseBean course=haveRushCourselist.get(position);
		// Each call inflates a new row rather than reusing convertView, so the holder is normally
		// built by the else branch.
		convertView = layoutInflater.inflate(R.layout.rush_course_list_item, null);
		if (convertView != null && convertView.getTag()!=null) {
			rItem = (RushCourseItem)convertView.getTag();
		} else {
			rItem = new RushCourseItem();
			rItem.img = (ImageView) convertView.findViewById(R.id.rush_course_item_img);
			rItem.name = (TextView) convertView.findViewById(R.id.rush_course_item_name);
			rItem.status = (ImageView) convertView.findViewById(R.id.rush_course_item_state);
			rItem.evaluation = (RatingBar) convertView.findViewById(R.id.rush_course_item_ratingBar);
			rItem.credit = (TextView) convertView.findViewById(R.id.rush_course_item_credit);
			rItem.student = (TextView) convertView.findViewById(R.id.rush_course_item_student);
		}
		// The rating bar is disabled and unfocusable, so it only displays the score and does not
		// take focus or touches from the list row.
		rItem.evaluation.setEnabled(false);
		rItem.evaluation.setFocusableInTouchMode(false);
		rItem.evaluation.setFocusable(false);
		// String.valueOf makes a null name show as the text "null" instead of failing.
		rItem.name.setText(String.valueOf(course.getName()));
		rItem.evaluation.setRating(course.getEvaluation());
		rItem.credit.setText(course.getCredit());
		rItem.student.setText(course.getStudent());
		
		// Status 2 hides the badge, while 3 and 4 swap its background; any other status leaves the
		// badge as the layout inflated it.
		switch (course.getStatus()) {
		case 2:
			rItem.status.setVisibility(View.GONE);
			break;
		case 3:
			rItem.status.setBackgroundResource(R.drawable.list_pic_continue_new);
			break;
		case 4:
			rItem.status.setBackgroundResource(R.drawable.list_pic_complete_new);
			break;
		}
		imgUrl=course.getImgUrl();
		// A null URL fails the null test after the empty test, so no load is queued.
		if(!"".equals(imgUrl)&&imgUrl!=null){
			GetImgThread getImgThread=new GetImgThread(rItem, imgUrl);
			OnLineLearningApplication.getThreadService().execute(getImgThread);
		}
		return convertView;
	}
	
	class RushCourseItem {
		ImageView img;
		TextView name;
		ImageView status;
		RatingBar evaluation;
		TextView credit;
		TextView student;
	}
	
	class GetImgThread extends Thread {
    	private String url;
    	private RushCourseItem rItem;
    	
    	public GetImgThread(RushCourseItem rItem,String url) {
    		this.rItem=rItem;
    		this.url = url;
    	}

    	@Override
    	public void run() {
    		try {
    			ImageLoader il = new ImageLoader(url);
    			// A null bitmap is skipped on the UI thread, and a BaseException is printed
    			// without posting anything.
    			final Bitmap loadedBitmap = il.getBitmap();
    			handler.post(new Runnable(){
    				@Override
    				public void run() {
    					if(loadedBitmap != null){
    						rItem.img.setImageBitmap(loadedBitmap);
    					}
    				}
    			});
    		} catch (BaseException e) {
    			e.printStackTrace();
    		}
    	}
	}
}
