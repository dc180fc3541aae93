/*
 * Binds a list of exam results to score rows, one row per result, and reuses row views through a
 * holder stored as the view tag. Each bind fills five text fields from the result. It also rewires
 * the row's two buttons so they open ExamDetailActivity or ExerciseDetailActivity for that same
 * result, passing its instance id, exam id and name as intent extras. updateAdapter swaps the list
 * reference and triggers a redraw.
 */
package com.neusoft.mobilelearning.exam.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.mobilelearning.exam.bean.exam.ExamResultBean;
import com.neusoft.mobilelearning.exam.ui.activity.ExamDetailActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExerciseDetailActivity;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * @description:考试成绩列表适配器
 */
public class ExamScoreListAdapter extends BaseAdapter{
	/**
	 * Used both to create the inflater and to start the detail activities from button clicks.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ExamResultBean>examResultList;
	public ExamScoreListAdapter(Context context,List<ExamResultBean>examResultList){
		this.context=context;
		this.examResultList=examResultList;
		layoutInflater = LayoutInflater.from(this.context);
	}
	/**
	 * Stores the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list show on the next redraw.
	 */
	public void updateAdapter(List<ExamResultBean>examResultList){
		this.examResultList=examResultList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return examResultList==null?0:examResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return examResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExamResultBean examResultBean=examResultList.get(position);// 获取每条数据对象
		ScoreViwe scoreViwe;
		// A recycled row is reused only if it carries a holder tag. Otherwise a fresh row is
		// inflated, and its child views are looked up once and cached in the new holder.
		if (null != convertView&&null!=convertView.getTag()) {
			scoreViwe = (ScoreViwe) convertView.getTag();
		} else {
			scoreViwe = new ScoreViwe();
			// Inflated with a null parent, so the layout parameters of the item XML's root are not
			// resolved against the list.
			convertView = layoutInflater.inflate(R.layout.exam_score_list_item,
					null);
			scoreViwe.name=(TextView)convertView.findViewById(R.id
					.exam_score_name);
			scoreViwe.time=(TextView)convertView.findViewById(R.id
					.exam_score_time);
			scoreViwe.subjectiveScore=(TextView)convertView.findViewById(R.id
					.exam_score_subjective);
			scoreViwe.objectiveScore=(TextView)convertView.findViewById(R.id
					.exam_score_objective);
			scoreViwe.allScore=(TextView)convertView.findViewById(R.id
					.exam_score_all);
			scoreViwe.detail=(Button)convertView.findViewById(R.id.detail);
			scoreViwe.exercise=(Button)convertView.findViewById(R.id.exercise);
			convertView.setTag(scoreViwe);
		}
		scoreViwe.name.setText(examResultBean.getExamName());
		scoreViwe.time.setText(examResultBean.getFinishTime());
		// The subjective score comes from getLineScore and the objective score from getScore.
		scoreViwe.subjectiveScore.setText(examResultBean.getLineScore());
		scoreViwe.objectiveScore.setText(examResultBean.getScore());
		scoreViwe.allScore.setText(examResultBean.getAllScore());
		// Listeners are set on every bind, not only on inflation. A recycled row's buttons
		// therefore capture the bean of the row now shown, not the one the row held before.
		scoreViwe.detail.setOnClickListener(new View.OnClickListener() {
			//查看试卷按钮
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				//挑往考试详情
				intent.setClass(context,ExamDetailActivity.class);
				intent.putExtra("instanceId", examResultBean.getInstanceId());
				intent.putExtra("examId", examResultBean.getExamId());
				// In this history view the resume time, end time and both answer-number extras are
				// sent as empty strings.
				intent.putExtra("continueTime", "");
				intent.putExtra("examName", examResultBean.getExamName());
				intent.putExtra("endTime", "");
				intent.putExtra("answerNumber","");
				intent.putExtra("userAnswerNumber","");
				/*fType为2表明在历史考试成绩*/
				intent.putExtra("fType","2");
				context.startActivity(intent);
			}
		});
		scoreViwe.exercise.setOnClickListener(new View.OnClickListener() {
			//查看解析按钮
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				//挑往练习详情
				intent.setClass(context, ExerciseDetailActivity.class);
                // The analysis view gets the same identifiers, but with fType "0" instead of "2"
                // and none of the empty-string extras.
                intent.putExtra("instanceId", examResultBean.getInstanceId());
                intent.putExtra("examId",examResultBean.getExamId());
				intent.putExtra("examName", examResultBean.getExamName());
                intent.putExtra("fType", "0");
               
				context.startActivity(intent);
			}
		});		return convertView;
	}
	/**
	 * 考试成绩列表的viewHolder类
	 */
	class ScoreViwe{
		/**
		 * Holder fields are filled once per inflated row and read on every later bind of that row.
		 */
		TextView name;
		TextView time;
		TextView subjectiveScore;
		TextView objectiveScore;
		TextView allScore;
		Button detail;
		Button exercise;
	}

}
