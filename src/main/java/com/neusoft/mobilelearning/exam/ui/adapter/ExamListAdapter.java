/*
 * Binds a list of ExamBean rows to the exam_list_item layout. Each row shows the id, the name, the
 * remaining answer attempts and a status-specific set of times, duration, pass score and status
 * image. updateAdapter can replace the list, and a null list counts as empty. Per-row view lookups
 * are kept in an ExamView holder stored as the view's tag.
 */
package com.neusoft.mobilelearning.exam.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 类名称：ExamListAdapter<br>
 * 类描述：课程考试列表的Adapter<br>
 * 类备注：<br>
 */
@SuppressLint({"ViewHolder","InflateParams"})
public class ExamListAdapter extends BaseAdapter{
	
	private Context context;
	private List<ExamBean> examList;
	private LayoutInflater layoutInflater;

	public ExamListAdapter(Context context,List<ExamBean> examList){
		this.context=context;
		this.examList=examList;
		layoutInflater=LayoutInflater.from(this.context);
	}
	
	// Swaps the backing list reference and asks attached views to redraw. Passing null empties the
	// list through getCount.
	public void updateAdapter(List<ExamBean> examList){
		this.examList=examList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return examList==null?0:examList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null; otherwise an out-of-range position throws from List.get.
		return examList==null?null:examList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id refers to a different exam after updateAdapter
		// reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamBean examBean=examList.get(position);
		ExamView examView;
		View view=layoutInflater.inflate(R.layout.exam_list_item, null);
		// When the view has no holder tag, the lookups run and the holder is stored on it;
		// otherwise the stored holder is reused.
		if(view==null||view.getTag()==null){
			examView=new ExamView();
			examView.id=(TextView) view.findViewById(R.id.exam_id);
			examView.answerNum=(TextView) view.findViewById(R.id.answerNum);
			examView.name=(TextView) view.findViewById(R.id.exam_name);
			examView.startTime=(TextView) view.findViewById(R.id.exam_start_time);
			examView.endTime=(TextView) view.findViewById(R.id.exam_end_time);
			examView.continueTime=(TextView) view.findViewById(R.id.exam_continu_time);
			examView.passScore=(TextView) view.findViewById(R.id.exam_passscore);
			examView.statusImg=(ImageView) view.findViewById(R.id.exam_list_item_status);
			examView.infoLinear=(LinearLayout) view.findViewById(R.id.exam_continu_info_Linear);
			view.setTag(examView);
		}else{
			examView=(ExamView) view.getTag();
		}
		examView.id.setText(examBean.getExamId());
		examView.name.setText(examBean.getExamName());
		// Remaining attempts are answerNumber minus userAnswerNumber. For example, 3 allowed and 1
		// used shows 2. An answerNumber of 0 is shown as one attempt.
		if(examBean.getAnswerNumber()!=0){
			examView.answerNum.setText("有效答题次数："+(examBean.getAnswerNumber()-examBean.getUserAnswerNumber())+"次");
		}else{
		    examView.answerNum.setText("有效答题次数：1次");
		}
		// Statuses outside the five cases leave the time, info and image views as inflated from
		// the layout.
		switch (Integer.valueOf(examBean.getExamStatus())) {//1未开始==>开始时间(R.drawable.practice_pic_before)
		// Not-yet-started is the only case that shows the start time and hides the duration and
		// pass-score block.
		case ExamBean.EXAM_STATUS_NOT_BEGIN:
			examView.startTime.setText(examBean.getStartTime()+" 开始");
			examView.endTime.setText(examBean.getEndTime()+" 结束");
			examView.endTime.setVisibility(View.VISIBLE);
			examView.infoLinear.setVisibility(View.GONE);
			examView.statusImg.setImageResource(R.drawable.practice_pic_before);
			break;
		// The four remaining cases differ only in the status image. Each hides the start time and
		// shows the end time, the duration in minutes and the pass score.
		case ExamBean.EXAM_STATUS_WAIT://开始==>时间（R.drawable.exam_pic_totest）
			examView.startTime.setVisibility(View.GONE);
			examView.endTime.setVisibility(View.VISIBLE);
			examView.endTime.setText(examBean.getEndTime()+" 结束");
			examView.infoLinear.setVisibility(View.VISIBLE);
			examView.continueTime.setText("时长："+examBean.getContinueTime()+"分钟");
			examView.passScore.setText("及格："+examBean.getPassScore());
			examView.statusImg.setImageResource(R.drawable.exam_pic_totest);
			break;
		case ExamBean.EXAM_STATUS_EXAMED://R.drawable.exam_pic_complete
			examView.startTime.setVisibility(View.GONE);
			examView.endTime.setVisibility(View.VISIBLE);
			examView.endTime.setText(examBean.getEndTime()+" 结束");
			examView.infoLinear.setVisibility(View.VISIBLE);
			examView.continueTime.setText("时长："+examBean.getContinueTime()+"分钟");
			examView.passScore.setText("及格："+examBean.getPassScore());
			examView.statusImg.setImageResource(R.drawable.exam_pic_complete);
			break;
		case ExamBean.EXAM_STATUS_FINSH://R.drawable.exam_pic_over
			examView.startTime.setVisibility(View.GONE);
			examView.endTime.setVisibility(View.VISIBLE);
			examView.endTime.setText(examBean.getEndTime()+" 结束");
			examView.infoLinear.setVisibility(View.VISIBLE);
			examView.continueTime.setText("时长："+examBean.getContinueTime()+"分钟");
			examView.passScore.setText("及格："+examBean.getPassScore());
			examView.statusImg.setImageResource(R.drawable.exam_pic_over);
			break;
		case ExamBean.EXAM_STATUS_EXAMING://R.drawable.exam_pic_examing
			examView.startTime.setVisibility(View.GONE);
			examView.endTime.setVisibility(View.VISIBLE);
			examView.endTime.setText(examBean.getEndTime()+" 结束");
			examView.infoLinear.setVisibility(View.VISIBLE);
			examView.continueTime.setText("时长："+examBean.getContinueTime()+"分钟");
			examView.passScore.setText("及格："+examBean.getPassScore());
			examView.statusImg.setImageResource(R.drawable.exam_pic_examing);
			break;
		}
		return view;
	}
	
	// Holder for one row's child views, looked up once and kept as the row's tag so that later
	// binds skip findViewById.
	class ExamView{
		TextView id;
		TextView name;
		TextView answerNum;
		TextView startTime;
		TextView endTime;
		TextView continueTime;
		TextView passScore;
		ImageView statusImg;
		LinearLayout infoLinear;
	}
	
}
