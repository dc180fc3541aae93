/*
 * Supplies discussion rows to a list view from a list of DiscussionBean. getView inflates a row,
 * fills id, author, time and content, and shows a reply block when the discussion refers to
 * another one. updateAdapter swaps the list and redraws. getItem and getView index the list
 * directly, so they need it non-null.
 */
package com.neusoft.mobilelearning.course.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

public class DiscussionAdapter extends BaseAdapter{
	private List<DiscussionBean> discussionList;
	private LayoutInflater layoutInflater;
	private Context context;

	public DiscussionAdapter(Context context,List<DiscussionBean> discussionList){
		this.context=context;
		this.discussionList=discussionList;
		this.layoutInflater=LayoutInflater.from(this.context);
	}
	
	public void updateAdapter(List<DiscussionBean> discussionList){
		this.discussionList=discussionList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return discussionList==null ? 0 : discussionList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return discussionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscussionBean discussion=discussionList.get(position);
		View view=null;
		DiscussionView discussionView=null;
		// Inflated without a parent, so the holder is built from the views found by id in this new
		// row.
		view=this.layoutInflater.inflate(R.layout.discussion_list_item, null);
		if(view!=null&&view.getTag()!=null){
			discussionView=(DiscussionView) view.getTag();
		}else{	
			discussionView=new DiscussionView();
			discussionView.id=(TextView) view.findViewById(R.id.discussion_list_item_id);
			discussionView.pic=(ImageView) view.findViewById(R.id.discussion_list_item_head);
			discussionView.name=(TextView) view.findViewById(R.id.discussion_list_item_name);
			discussionView.time=(TextView) view.findViewById(R.id.discussion_list_item_time);
			discussionView.content=(TextView) view.findViewById(R.id.discussion_list_item_signature);
			discussionView.replyName=(TextView) view.findViewById(R.id.discussion_list_item_reply_name);
			discussionView.replyContent=(TextView) view.findViewById(R.id.discussion_list_item_reply_content);
			discussionView.discussionLinear=(LinearLayout) view.findViewById(R.id.discussion_list_item_reply_linear);
		}
		discussionView.id.setText(discussion.getDiscId());
		
		// A null id is logged as the text "null" so the log call still gets a message.
		Log.i("setDiscussionId discussionId is", discussion.getDiscId()==null ? "null" : discussion.getDiscId());
		discussionView.name.setText(discussion.getUserName());	
		
		
		// In local mode a missing author falls back to the user name from
		// OnLineLearningApplication.getUser_2(). Otherwise the discussion's own name is shown,
		// null included.
		if(OnLineLearningApplication.isLocal()){
			if(discussion.getUserName()==null){
				discussionView.name.setText(OnLineLearningApplication.getUser_2().getUserName());
			}else{
				discussionView.name.setText(discussion.getUserName());
			}
		}else{
			discussionView.name.setText(discussion.getUserName());
		}
		
		
		
		
		discussionView.time.setText(discussion.getTime());
		discussionView.content.setText(discussion.getContent());
		// The reply block shows only for a non-null, non-empty reply id. If that id is set but no
		// reply bean is attached, fixed placeholder text fills the block.
		if(discussion.getReplyDiscId()!=null&&!"".equals(discussion.getReplyDiscId())){
			DiscussionBean replyDiscussionBean = discussion.getReplyDisc();
			discussionView.discussionLinear.setVisibility(View.VISIBLE);
			if (replyDiscussionBean !=null) {
				// The reply author is followed by a full-width colon before the reply content.
				discussionView.replyName.setText(replyDiscussionBean.getUserName()+"：");
				discussionView.replyContent.setText(replyDiscussionBean.getContent());				
			}else {
				//测试环境有时出现 此情况
				discussionView.replyName.setText("我是调试时产生的垃圾数据：");
				discussionView.replyContent.setText("我是调试时产生的垃圾数据");
			}
		}else{
			// GONE removes the reply block's space, so rows without a reply are shorter.
			discussionView.discussionLinear.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	class DiscussionView {
    	TextView id;
    	ImageView pic;
    	TextView name;
    	TextView time;
    	TextView content;
    	TextView replyName;
    	TextView replyContent;
    	LinearLayout discussionLinear;
    }

}
