/*
 * Binds a list of RushCourseBean entries to rows of the list of courses that can still be grabbed.
 * getView fills each row's name, remaining time, enrolment counts and an expired or full badge. It
 * then queues a GetImgThread on the application's thread service, which loads the cover and posts
 * it back through the adapter's Handler.
 */
package com.neusoft.mobilelearning.rushcourse.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.ImageLoader;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 可以抢的课程列表适配器类
 * Filename:     CanRushCourseAdapter
 *
 */
@SuppressLint("InflateParams")
public class CanRushCourseAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to the list show up after
	 * notifyDataSetChanged.
	 */
	private List<RushCourseBean> rushCourselist;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the adapter;
	 * the adapter must be built on the UI thread for posted bitmaps to be applied there.
	 */
	private Handler handler = new Handler();
	private String imgUrl;
	
	public CanRushCourseAdapter(Context context,List<RushCourseBean> rushCourseInfoList){
		this.context=context;
		this.rushCourselist=rushCourseInfoList;
		layoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return rushCourselist.size();
	}

	@Override
	public Object getItem(int position) {
		return rushCourselist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RushCourseItem rItem;
		RushCourseBean rushCourseBean=rushCourselist.get(position);
		// The convertView passed in is replaced by a fresh inflation, so unless the layout sets a
		// tag, the else branch builds the holder from the row's child views.
		convertView = layoutInflater.inflate(R.layout.rush_course_havenot_list_item, null);
		if (convertView != null && convertView.getTag()!=null) {
			rItem = (RushCourseItem)convertView.getTag();
		} else {
			rItem = new RushCourseItem();
			rItem.img = (ImageView) convertView.findViewById(R.id.rush_course_havenot_item_img);
			rItem.name = (TextView) convertView.findViewById(R.id.rush_course_havenot_item_name);
			rItem.number=(TextView) convertView.findViewById(R.id.rush_course_havenot_item_number);
			rItem.time=(TextView) convertView.findViewById(R.id.rush_course_havenot_item_time);
			rItem.imgExpire=(ImageView) convertView.findViewById(R.id.rush_course_havenot_item_state_expire);
			rItem.imgFull=(ImageView) convertView.findViewById(R.id.rush_course_havenot_item_state_full);
		}
		rItem.name.setText(rushCourseBean.getCourseName());
		// A remaining time of exactly "0" shows the closed-registration text; getSurplusTime must
		// not return null, since equals is called on it.
		if(rushCourseBean.getSurplusTime().equals("0")){
			rItem.time.setText("报名已截止");
		}else{
			rItem.time.setText("剩余时间："+rushCourseBean.getSurplusTime());
		}
		// For 12 enrolled and 8 left, the text reads 已报名12人,剩余8人.
		rItem.number.setText("已报名"+rushCourseBean.getHavePerson()+"人"+",剩余"+rushCourseBean.getSurplusPerson()+"人");
		/**
		 * 抢课状态0:正常，1：过期，2：满员
		 */
		switch (Integer.parseInt(rushCourseBean.getCourseStatus())) {
		case 0:
			rItem.imgExpire.setVisibility(View.GONE);
			rItem.imgFull.setVisibility(View.GONE);
			break;

		case 1:
			rItem.imgExpire.setVisibility(View.VISIBLE);
			rItem.imgFull.setVisibility(View.GONE);
			break;
		case 2:
			rItem.imgExpire.setVisibility(View.GONE);
			rItem.imgFull.setVisibility(View.VISIBLE);
			break;
		}
		imgUrl=rushCourseBean.getCoursePhoto();
		// "".equals(null) is false, so a null URL passes the empty test but stops at the null
		// test, and no load is queued.
		if(!"".equals(imgUrl)&&imgUrl!=null){
			GetImgThread getImgThread=new GetImgThread(rItem, imgUrl);
			OnLineLearningApplication.getThreadService().execute(getImgThread);
		}
		return convertView;
	}
	
	class RushCourseItem {
		ImageView img;
		TextView name;
		TextView time;
		TextView number;
		ImageView imgExpire;
		ImageView imgFull;
	}
	
	/**
	 * Runs as a task on the application's executor despite extending Thread; a null bitmap leaves
	 * the image untouched, and a BaseException is printed with nothing posted.
	 */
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
