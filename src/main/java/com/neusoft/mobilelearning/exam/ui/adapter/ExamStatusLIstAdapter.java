/*
 * Shows exam status choices as rows, each with a code, a name and a radio button. Single selection
 * is kept by hand in a map from a position string to a checked flag. Clicking a radio clears every
 * stored flag, stores the clicked row's state, remembers that row's code as typeId, redraws the
 * list and reports the code through ExamStatusInterface. Each getView reads the map back, so only
 * the last clicked row shows as checked.
 */
package com.neusoft.mobilelearning.exam.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.neusoft.mobilelearning.exam.bean.exam.ExamStatusBean;
import com.neusoft.mobilelearning.exam.ui.callback.ExamStatusInterface;
import com.neusoft.onlinelearning.R;

import java.util.HashMap;
import java.util.List;

/**
 * @Title:com.neusoft.mobilelearning.exam.ui.adapter.ExamStatusLIstAdapter.java
 * @description:考试状态类型的适配器
 */
public class ExamStatusLIstAdapter extends BaseAdapter{
	/** 上下文 */
	private Context context;
	/** 考试状态列表对象 */
	private List<ExamStatusBean>statusBeanList;
	/** 布局加载器 */
	private LayoutInflater layoutInflater;
	/** 选择回调接口 */
	private ExamStatusInterface examStatusInterface;
	/** 选择框状态 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/** 考试状态ID */
	private String typeId;
	/**
	 * 适配器的构造函数
	 * @param context 上下文
	 * @param statusBeanList 考试状态列表对象
	 * @param examStatusInterface 选择回调借口
	 */
	public ExamStatusLIstAdapter(Context context,
			List<ExamStatusBean>statusBeanList,ExamStatusInterface examStatusInterface){
		this.context=context;
		this.statusBeanList=statusBeanList;
		this.examStatusInterface=examStatusInterface;
		layoutInflater = LayoutInflater.from(this.context);
	}
	/**
	 * 更新适配器
	 * @param statusBeanList 考试状态列表对象
	 */
	public void updateAdapter(List<ExamStatusBean>statusBeanList){
		this.statusBeanList=statusBeanList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list is shown as empty.
		return statusBeanList==null?0:statusBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return statusBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ExamStatusBean examStatus=statusBeanList.get(position);// 获取每条数据对象
		// A new row is inflated on every call and convertView is not used, so the row has no tag
		// yet and the else branch below builds and attaches a new holder each time.
		View view = layoutInflater.inflate(R.layout.screen_type_list_item,
				null);
		ExamStatusView examStatusView;
		if (null != view&&null!=view.getTag()) {
			examStatusView = (ExamStatusView) view.getTag();
		} else {
			examStatusView = new ExamStatusView();
			examStatusView.id=(TextView)view.findViewById(R.id
					.screen_list_item_id);
			examStatusView.type=(TextView)view.findViewById(R.id
					.screen_list_item_type);
			examStatusView.typeRadio=(RadioButton)view.findViewById(R.id
					.screen_list_item_redio);
			view.setTag(examStatusView);
			
		}
		/** 类型值 */
		examStatusView.id.setText(examStatus.getExamStatusCode());
		/** 类型描述 */
		examStatusView.type.setText(examStatus.getExamStatusName());
		// These final locals let the click listener below read this row's radio state and code
		// text.
		final RadioButton radio =(RadioButton)view.findViewById(R.id
				.screen_list_item_redio);
		final TextView idText=(TextView)view.findViewById(R.id
				.screen_list_item_id);
		final TextView typeText=(TextView)view.findViewById(R.id
				.screen_list_item_type);
		examStatusView.typeRadio=radio;
		examStatusView.type=typeText;
		examStatusView.id=idText;
		examStatusView.typeRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting every known key first is what keeps only one row checked. Keys exist
				// only for positions already drawn, since getView records each one.
				for (String key : states.keySet()) {
					states.put(key,false);
				}
				// Stores the radio's state after the click; a RadioButton click leaves it checked,
				// so this is normally true.
				states.put(String.valueOf(position), radio.isChecked());
				/** 考试状态ID */
				typeId=idText.getText().toString();
				// Makes every row rebind and re-read its flag, which unchecks the previously
				// chosen row.
				notifyDataSetChanged();
				examStatusInterface.screenOnClicked(typeId);
			}
		});
		boolean res = false;  
		// A missing or false entry means unchecked, and writing false back puts the key in the map
		// so a later click's reset loop covers it. For example, after clicking position 2 the map
		// holds "2" mapped to true and every other drawn position mapped to false, so only row 2
		// is checked.
		if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {  
				res = false;  
				states.put(String.valueOf(position), false);  
		} else  
				res = true;  
		examStatusView.typeRadio.setChecked(res);
		return view;
	}
	/**
	 * 考试状态类型的viewHolder类
	 * {@link ExamStatusLIstAdapter.ExamStatusView}
	 */
	class ExamStatusView{
		TextView id;
		TextView type;
		RadioButton typeRadio;
	}

}
