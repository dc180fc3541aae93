/*
 * Supplies course rows to a list view from a list of CourseBean and loads each row's cover image
 * off the UI thread. getView inflates a row, fills its text, rating and state images, then hands a
 * GetImgThread to the application's thread service. That thread stores the bitmap on the row
 * holder and posts a message to handler, which sets the image or shows a toast. updateAdapter
 * swaps the whole list, while updateStatusAdapter edits a matching CourseBean in place; both
 * redraw. getItem and getView index the list directly, so they need a non-null list.
 */
package com.neusoft.mobilelearning.course.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.ImageLoader;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class CourseListAdapter extends BaseAdapter{
	/**
	 * Message codes shared by GetImgThread, which sends them, and handler, which switches on them.
	 */
	private static final int IMAGE_LOADER_SUCESS=1;
	private static final int IMAGE_LOADER_FAILED=2;
	private List<CourseBean> courseList;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Written by getView just before it builds a GetImgThread and read in that thread's
	 * constructor, so the two steps must stay in this order.
	 */
	private String imgUrl;
	/**
	 * A null bitmap leaves the row's image as it was inflated. The bitmap is read from the row
	 * holder carried by the message.
	 */
	private Handler handler=new Handler(){
			// Runs on the looper of the thread that built the adapter, so the ImageView is touched
			// there and not on the loader thread.
			public void handleMessage(Message msg){
				switch(msg.what){
				case IMAGE_LOADER_SUCESS:
					CourseView newCourseView=(CourseView)msg.obj;
					if(newCourseView.bm!=null){
					newCourseView.img.setImageBitmap(newCourseView.bm);
				}
					break;
				case IMAGE_LOADER_FAILED:
					// A failure message carries no row holder, so the only response is a toast and
					// the row keeps its inflated image.
					Toast.makeText(context, "图片缓存失败!", Toast.LENGTH_LONG).show();
				break;
				}
			}
		};

	public CourseListAdapter(Context context,List<CourseBean> courseList){
		this.context=context;
		this.courseList=courseList;
		this.layoutInflater=LayoutInflater.from(this.context);
	}
	
	/**
	 * Keeps the given reference rather than a copy; a null list is allowed because getCount then
	 * reports zero rows.
	 */
	public void updateAdapter(List<CourseBean> courseList){
		this.courseList = courseList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns without redrawing when the update has no course id or the list is null or empty.
	 * Only non-null status, star count and reputation overwrite the matching course.
	 */
	public void updateStatusAdapter(CourseStatusUpdateBean courseStatusUpdateBean,SectionBean sectionBean) {
		String courseId = courseStatusUpdateBean.getCourseId();
		if (courseId == null) {
			return;
		}
		if (this.courseList == null || this.courseList.size() == 0) {
			return;
		}
		
		for (CourseBean courseBean : courseList) {
			// Only the first course whose id equals the update's id is changed, because the break
			// below ends the loop.
			if (courseBean.getCourseId().equals(courseId)) {
				if (courseStatusUpdateBean.getCourseStatus() != null) {
					courseBean.setStatus(courseStatusUpdateBean.getCourseStatus());
				}
				if (courseStatusUpdateBean.getCourseStarNum()!= null) {
					courseBean.setEvaluation(courseStatusUpdateBean.getCourseStarNum());
				}
				if (courseStatusUpdateBean.getCourseReputation() != null) {
					courseBean.setReputation(courseStatusUpdateBean.getCourseReputation());
				}
				if (sectionBean != null) {
					for (CourseWareBean cwb : courseBean.getCourseWareListBean().getCourseWareList()) {
						for (SectionBean section: cwb.getSectionListBean().getSectionList()) {
							// A section matches only when course id, courseware id and section id
							// all equal those of sectionBean; its playback and progress fields are
							// then copied over.
							if (sectionBean.getCourseId().equals(section.getCourseId())&&sectionBean.getCourseWareId().equals(section.getCourseWareId())&&sectionBean.getSectionId().equals(section.getSectionId())) {
								section.setBookmark(sectionBean.getBookmark());
								section.setVideoTotalDuration(sectionBean.getVideoTotalDuration());
								section.setFileSize(sectionBean.getFileSize());
								section.setSuspendDatas(sectionBean.getSuspendDatas());
								section.setProcess(sectionBean.getProcess());
								// Redraws and returns at the first matching section, so later
								// sections with the same ids are left unchanged.
								this.notifyDataSetChanged();
								return;
							}
						}
					}
				}
				break;
			}
		}
		
		
		// Reached when no section matched or no sectionBean was given, so the course-level changes
		// are still shown.
		this.notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		return courseList==null ? 0 : courseList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift whenever updateAdapter swaps the list.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseBean course=courseList.get(position);
		View view=null;
		CourseView courseView=null;
		// Inflated without a parent, so the holder is built from the views found by id in this new
		// row.
		view=this.layoutInflater.inflate(R.layout.my_course_list_item, null);
		if(view!=null&&view.getTag()!=null){
			courseView=(CourseView) view.getTag();
		}else{	
			courseView=new CourseView();
			courseView.id=(TextView) view.findViewById(R.id.course_list_item_id);
			courseView.type=(TextView) view.findViewById(R.id.course_list_item_type);
			courseView.img=(ImageView) view.findViewById(R.id.course_list_item_img);
			courseView.name=(TextView) view.findViewById(R.id.course_list_item_name);
			courseView.evaluation=(RatingBar) view.findViewById(R.id.course_list_item_ratingBar);
			courseView.credit=(TextView) view.findViewById(R.id.course_list_item_credit);
			courseView.stutent=(TextView) view.findViewById(R.id.course_list_item_stutent);
			courseView.status=(ImageView) view.findViewById(R.id.course_list_item_state);
			courseView.courseType=(ImageView) view.findViewById(R.id.course_list_item_qiang_img);
		}
		
		// The rating bar only displays a value: it is disabled and unfocusable, so touching it
		// cannot change the rating.
		courseView.evaluation.setEnabled(false);
		courseView.evaluation.setFocusableInTouchMode(false);
		courseView.evaluation.setFocusable(false);
		
		courseView.id.setText(String.valueOf(course.getCourseId()));
		courseView.name.setText(course.getName());
		courseView.evaluation.setRating(course.getEvaluation());
		courseView.credit.setText(course.getCredit());
		courseView.stutent.setText(course.getStudent());
		
		// The loader thread copies imgUrl when it is created, so it keeps this row's URL.
		this.imgUrl=course.getImgUrl();
		// Only an empty URL skips loading; a null URL passes this check and goes to the loader.
		if(!"".equals(imgUrl)){
			GetImgThread getCourseThread=new GetImgThread(courseView);
			OnLineLearningApplication.getThreadService().execute(getCourseThread);
		}
        // Course type 6 shows the courseType image. Every other value hides it with INVISIBLE,
        // which keeps its layout space.
        switch (course.getCourseType()) {
		case 6:
			courseView.courseType.setVisibility(View.VISIBLE);
			break;

		default:
			courseView.courseType.setVisibility(View.INVISIBLE);
			break;
		}
		

		
		// Types other than 0 and 1 leave the label as the layout inflated it.
		switch (course.getType()) {
		case 0:
			courseView.type.setTextColor(0xFF4AB7EA);
			courseView.type.setText("[必修]");
			break;
		case 1:
			courseView.type.setTextColor(0xFF6CB242);
			courseView.type.setText("[选修]");
			break;
		}
		
		// Status 3 sets list_pic_continue_new and status 4 sets list_pic_complete_new. Other
		// values keep the inflated background.
		switch (course.getStatus()) {
		case 3:
			courseView.status.setBackgroundResource(R.drawable.list_pic_continue_new);
			break;
		case 4:		
			courseView.status.setBackgroundResource(R.drawable.list_pic_complete_new);
			break;
		}
		
		
		return view;
	}
	
	/**
	 * Row holder; bm is filled on the loader thread and read by handler after the success message
	 * arrives.
	 */
	class CourseView {
    	TextView id;
    	TextView type;
    	ImageView img;
    	TextView name;
    	RatingBar evaluation;
    	TextView credit;
    	TextView stutent;
    	ImageView status;
    	ImageView courseType;
    	Bitmap bm;
    }
	
	/**
	 * Handed to the thread service as a Runnable, so its run method executes on a pool thread.
	 */
	class GetImgThread extends Thread{
		private CourseView cv=null;
		private String url=null;
		public GetImgThread(CourseView courseView){
			this.cv=courseView;
			this.url=imgUrl;
		}
		
		public void run(){
			ImageLoader imageLoader=null;
			Message msg=new Message();
			try {
				imageLoader=new ImageLoader(url);
				// bm is set before the message is sent, so handler sees it. A null bitmap is still
				// reported as success and is handled by the null check in handler.
				cv.bm=imageLoader.getBitmap();
				msg.what=IMAGE_LOADER_SUCESS;
				msg.obj=cv;
				handler.sendMessage(msg);
			} catch (BaseException e) {
				msg.what=IMAGE_LOADER_FAILED;
				handler.sendMessage(msg);
			}
		}
	}
	
}
