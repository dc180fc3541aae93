/*
 * Feeds a list of SurveyBean rows to a list view. getView inflates questionnaire_item only for
 * views without a tag, caching the widget lookups in a QuestionnaireView stored as the tag. Each
 * row shows the title, the remaining time or a deadline notice, and the participant count. The
 * status sets the visibility of the expired marker and the result icon. updataAdapter swaps the
 * whole list, while updateStatusAdapter merges one changed bean into rows with the same id; both
 * trigger a redraw.
 */
package com.neusoft.mobilelearning.questionnaire.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 
 * 调查问卷列表Adapter
 * 
 * 
 */
public class SurveyListAdpter extends BaseAdapter {
	/**
	 * May be null. getCount then reports 0, so getItem and getView are not asked for rows.
	 */
	private List<SurveyBean> surveyBeanList;
	private Context context;
	private LayoutInflater layoutInflater;

	public SurveyListAdpter(Context context, List<SurveyBean> questionltemList) {
		this.context = context;
		this.surveyBeanList = questionltemList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	/*
	 * 刷新数据
	 */
	public void updataAdapter(List<SurveyBean> surveyBeanList) {
		this.surveyBeanList = surveyBeanList;
		notifyDataSetChanged();
	}

	/*
	 * 更新状态和人数
	 */
	public void updateStatusAdapter(SurveyBean s) {
		// Every row whose id equals s's id is updated, duplicates included, and the status is then
		// set explicitly from s. An exception is printed and notifyDataSetChanged still runs.
		try {
			String id = s.getSurveyId();
			for (SurveyBean surveyBean : surveyBeanList) {
				if (surveyBean.getSurveyId().equals(id)) {
					Utils.beanCopy(surveyBean, s, null);
					surveyBean.setSurveyStatus(s.getSurveyStatus());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return surveyBeanList == null ? 0 : surveyBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return surveyBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is its position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurveyBean surveryBean = surveyBeanList.get(position);
		QuestionnaireView questionnaireView = null;

		// A recycled view without a tag is treated like a fresh one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			Log.i(SurveyListAdpter.class.getName(), "解析新item");
			questionnaireView = new QuestionnaireView();
			convertView = layoutInflater.inflate(
					R.layout.questionnaire_item, null);
			questionnaireView.name = (TextView) convertView
					.findViewById(R.id.questionnaire_list_item_name);
			questionnaireView.person = (TextView) convertView
					.findViewById(R.id.questionnaire_list_item_count);
			questionnaireView.time = (TextView) convertView
					.findViewById(R.id.questionnaire_list_item_endtime);
			questionnaireView.imgExpire = (RelativeLayout) convertView
					.findViewById(R.id.questionnaire_list_item_expire);
			questionnaireView.result = (ImageView) convertView
					.findViewById(R.id.questionnaire_list_item_result);
			convertView.setTag(questionnaireView);
		} else {
			Log.i(SurveyListAdpter.class.getName(), "加载缓存item");
			questionnaireView = (QuestionnaireView) convertView.getTag();
		}

		questionnaireView.name.setText(surveryBean.getSurveyTitle());
		// "0" shows the deadline-passed text. Any other value is shown after the "剩余" prefix.
		if (surveryBean.getSurplusTime().equals("0")) {
			questionnaireView.time.setText("报名已截止");
		} else {
			questionnaireView.time.setText("剩余" + surveryBean.getSurplusTime());
		}
		questionnaireView.person.setText(surveryBean.getHavePerson() + "人参加");
		/*
		 * 判断 调查
		 */
		switch (Integer.valueOf(surveryBean.getSurveyStatus())) {
		// 过期
		case 0:
			// Each case sets both views because recycled rows keep the last visibility. Status 0
			// shows only the expired marker, 1 shows neither, and 2 shows only the result icon.
			// Other values leave both unchanged.
			questionnaireView.imgExpire.setVisibility(View.VISIBLE);
			questionnaireView.result.setVisibility(View.GONE);
			break;
		// 未提交
		case 1:
			questionnaireView.imgExpire.setVisibility(View.GONE);
			questionnaireView.result.setVisibility(View.GONE);
			break;
		// 已完成
		case 2:
			questionnaireView.result.setVisibility(View.VISIBLE);
			questionnaireView.imgExpire.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/**
	 * Holder stored as the row view's tag, so the findViewById lookups run only when a row is
	 * inflated.
	 */
	public static class QuestionnaireView {
		ImageView imgFull;
		RelativeLayout imgExpire;
		ImageView result;
		TextView name;
		TextView person;
		TextView time;
	}

}
