/*
 * Lists catalog entries as rows, each showing the catalog id, its name and a radio button, and
 * lets the user pick one of them. Picks are kept in a map from row position, as a string, to
 * checked state. A radio click clears every entry, marks the clicked row, stores that row's
 * catalog id as typeId, redraws the list and passes the id to the ScreenTypeInterface callback.
 * getView then reads the map to set each radio, so at most one row shows as checked.
 */
package com.neusoft.mobilelearning.course.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.neusoft.mobilelearning.course.bean.CatalogBean;
import com.neusoft.onlinelearning.R;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 筛选Adapter
 */
public class ScreenTypeListAdapter extends BaseAdapter {
	private Context context;
	private List<CatalogBean> catalogBeanList;
	private LayoutInflater layoutInflater;
	private ScreenTypeInterface screenTypeInterface;
	/**
	 * Catalog id text of the last clicked row; it stays null until a radio is clicked and is read
	 * through getTypeId.
	 */
	private String typeId;// 返回给主程序的typeId

	/* 初始化状态集合 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param catalogBeanList
	 *            分类列表
	 */
	public ScreenTypeListAdapter(Context context,
			List<CatalogBean> catalogBeanList,
			ScreenTypeInterface screenTypeInterface) {
		super();
		this.context = context;
		this.catalogBeanList = catalogBeanList;
		this.screenTypeInterface = screenTypeInterface;
		this.layoutInflater = LayoutInflater.from(context);

	}

	/**
	 * 更新适配器方法
	 * 
	 * @param catalogBeanList
	 */
	public void updateAdapter(List<CatalogBean> catalogBeanList) {
		// The position-keyed radio states are kept, so a checked position stays checked for
		// whatever catalog now sits at that index.
		this.catalogBeanList = catalogBeanList;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc) 获取数量
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return catalogBeanList == null ? 0 : catalogBeanList.size();
	}

	/*
	 * (non-Javadoc) 获取条目
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return catalogBeanList.get(position);
	}

	/*
	 * (non-Javadoc) 获取id
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc) 获取视图
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint({ "CutPasteId", "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a row, fills in the id and name, attaches the radio listener and sets
		// the radio from the states map.
		final CatalogBean catalog;
		// 获取数据
		catalog = catalogBeanList.get(position);
		convertView = layoutInflater.inflate(R.layout.screen_type_list_item,
				null);
		// 创建视图
		final CatalogView catalogView;
		if (convertView != null && convertView.getTag() != null) {
			// 复用
			catalogView = (CatalogView) convertView.getTag();
		} else {
			// 新建
			catalogView = new CatalogView();
			catalogView.id = (TextView) convertView
					.findViewById(R.id.screen_list_item_id);
			catalogView.type = (TextView) convertView
					.findViewById(R.id.screen_list_item_type);
			catalogView.typeRadio = (RadioButton) convertView
					.findViewById(R.id.screen_list_item_redio);
		}
		// 设置分类
		catalogView.id.setText(catalog.getCatalogId());
		catalogView.type.setText(catalog.getName());

		// 获取Radio ,用于选择分类
		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.screen_list_item_redio);
		final TextView idText = (TextView) convertView
				.findViewById(R.id.screen_list_item_id);
		final TextView typeText = (TextView) convertView
				.findViewById(R.id.screen_list_item_type);
		// 设置新的视图
		catalogView.typeRadio = radio;
		catalogView.type = typeText;
		catalogView.id = idText;

		// 为radio设置监听事件
		catalogView.typeRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 遍历Radio 的状态 使得每次只有一个radio被选中
				for (String key : states.keySet()) {
					// Clearing every recorded row first keeps a single selection: with {0:true,
					// 1:false}, clicking row 2 gives {0:false, 1:false, 2:true}.
					states.put(key, false);
				}
				// 记录当前radio的状态
				states.put(String.valueOf(position), radio.isChecked());
				// 获取typeId
				typeId = idText.getText().toString();
				// 刷新
				notifyDataSetChanged();
				// The callback receives the same id that getTypeId now returns.
				screenTypeInterface.screenOnClicked(typeId);
			}
		});

		boolean res = false;
		// A position that was never drawn or is not selected reads as unchecked and is stored as
		// false, so the loop in onClick can clear it later.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}

		catalogView.typeRadio.setChecked(res);

		return convertView;
	}

	class CatalogView {
		TextView id;
		TextView type;
		RadioButton typeRadio;
	}

	public String getTypeId() {
		return typeId;
	}

}
