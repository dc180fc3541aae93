/*
 * Binds a list of training classes to list rows. getView inflates a new row or reuses a recycled
 * one, caching its child views in a TrainClassView holder stored as the row's tag. It then fills
 * in the name, participant count and end time, and uses the numeric status to choose between a
 * status badge and the expired banner. updateAdapter swaps in a whole new list and calls
 * notifyDataSetChanged, so the list view asks again for the count and the rows.
 */
package com.neusoft.mobilelearning.train.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.mobilelearning.train.bean.TrainingClassBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * Class Name : TrainListAdapter.java<br>
 * Description : 培训列表页面在进行信息展示时，使用到的Adapter<br>
 * */
public class TrainListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, and replaced as a whole by updateAdapter; it may be null,
	 * which getCount treats as an empty list.
	 */
	private List<TrainingClassBean> trainingClassBeanList;
	private LayoutInflater layoutInflater;

	/**
	 * Method Name : TrainListAdapter<br>
	 * Description : 构造函数，初始化信息数据<br>
	 * 
	 * @param context
	 *            上下文
	 * @param trainingClassBeanList
	 *            信息集合
	 */
	public TrainListAdapter(Context context,
			List<TrainingClassBean> trainingClassBeanList) {
		this.context = context;
		this.trainingClassBeanList = trainingClassBeanList;
		// Created once from the constructor's context and reused for every row that getView
		// inflates.
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Method Name : updateAdapter<br>
	 * Description : 更新Adapter中的数据信息<br>
	 * 
	 * @param trainingClassBeanList
	 *            信息集合
	 */
	public void updateAdapter(List<TrainingClassBean> trainingClassBeanList) {
		this.trainingClassBeanList = trainingClassBeanList;
		// Without this the list view keeps showing rows and the item count from the old list.
		notifyDataSetChanged();
	}

	/**
	 * Method Name : getCount<br>
	 * Description : 获取Adapter中的信息个数<br>
	 * 
	 * @return 信息个数
	 */
	@Override
	public int getCount() {
		return trainingClassBeanList == null ? 0 : trainingClassBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return trainingClassBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay attached to items across
		// updateAdapter calls.
		return position;
	}

	/**
	 * Method Name : getView<br>
	 * Description : 获取每项信息对应的展示View<br>
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取当前position的信息
		final TrainingClassBean trainingClassBean = trainingClassBeanList
				.get(position);
		TrainClassView trainClassView;
		// A recycled row with no tag is treated as new, so every row that reaches the else branch
		// carries a TrainClassView tag.
		if (convertView == null || convertView.getTag() == null) {
			trainClassView = new TrainClassView();
			convertView = layoutInflater.inflate(R.layout.train_list_item,
					null);
			trainClassView.nameTv = (TextView) convertView
					.findViewById(R.id.train_list_item_name);
			trainClassView.countTv = (TextView) convertView
					.findViewById(R.id.train_list_item_count);
			trainClassView.endTimeTv = (TextView) convertView
					.findViewById(R.id.train_list_item_endtime);
			trainClassView.statusImg = (ImageView) convertView
					.findViewById(R.id.train_list_item_state);
			trainClassView.expiredRel = (RelativeLayout) convertView
					.findViewById(R.id.train_list_item_expire);
			// Tagging the row lets later reuse of it skip the findViewById lookups.
			convertView.setTag(trainClassView);
		} else {
			trainClassView = (TrainClassView) convertView.getTag();
		}
		// 指定View元素对应的数据内容
		trainClassView.nameTv.setText(trainingClassBean.getName());
		trainClassView.countTv.setText(trainingClassBean.getCount() + "人参加");
		trainClassView.endTimeTv.setText("截止于" + trainingClassBean.getEndTime());
		/*
		 * 判断过期状态 为4的是过期
		 */
		trainClassView.statusImg.setVisibility(View.GONE);
		// The badge was hidden just above because rows are recycled, so statuses with no branch
		// below (such as 2) show no badge rather than one left over from another item. The status
		// string is parsed with Integer.valueOf, so a non-numeric status throws
		// NumberFormatException.
		if (4 == Integer.valueOf(trainingClassBean.getStatus())) {
			// 是过期的
			trainClassView.expiredRel.setVisibility(View.VISIBLE);
		} else {
			// 是没有过期
			trainClassView.expiredRel.setVisibility(View.GONE);
			/*
			 * 返回培训状态status，0-未报名；1报名，2-审核未通过，3-已结训，4-已过期
			 */
			if (Integer.valueOf(trainingClassBean.getStatus()) == 0) {
				trainClassView.statusImg.setVisibility(View.VISIBLE);
				// 未报名
				trainClassView.statusImg
						.setImageResource(R.drawable.list_pic_beregistered);
			} else if (1 == Integer.valueOf(trainingClassBean.getStatus())) {
				trainClassView.statusImg.setVisibility(View.VISIBLE);
				// 报名以后审核已通过
				trainClassView.statusImg
						.setImageResource(R.drawable.list_pic_continue_new);
			} else if (3 == Integer.valueOf(trainingClassBean.getStatus())) {
				trainClassView.statusImg.setVisibility(View.VISIBLE);
				// 培训结束
				trainClassView.statusImg
						.setImageResource(R.drawable.list_pic_complete_new);
			}
		}
		return convertView;
	}

	/**
	 * 
	 * Class Name : TrainClassView.java<br>
	 * Description : 培训页面展示的每项，对应的唯一view<br>
	 * 
	 */
	class TrainClassView {
		/**
		 * These fields are filled once when a row is inflated and are reused for as long as that
		 * row is recycled.
		 */
		TextView nameTv, countTv, endTimeTv;
		ImageView statusImg;
		RelativeLayout expiredRel;
	}
}
