/*
 * Adapts a list of courses to an expandable list of their downloaded materials, with each course
 * as a group and each entry of its material list as a child. Group rows reuse the courseware group
 * layout and show the material count. Child rows show a material's name, its display size and an
 * icon chosen from its file type. Rows store their group and child positions as keyed tags, with
 * -1 as the child position on group rows.
 */
package com.neusoft.mobilelearning.mine.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

public class MaterialExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CourseBean> courseList;
	private LayoutInflater layoutInflater;

	public MaterialExpandableListAdapter(Context context,List<CourseBean> courseList) {
		this.context = context;
		this.courseList = courseList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	public void updateAdapter(List<CourseBean> data) {
		// Unlike the courseware adapter, this replaces the old list with the new one before the
		// redraw.
		this.courseList = data;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return courseList.get(groupPosition).getMaterialListBean().getMaterialList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A null course gives no children, but a course's material list is assumed to be non-null.
		return courseList.get(groupPosition)==null ? 0
				: courseList
						.get(groupPosition).getMaterialListBean().getMaterialList().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MaterialBean material = courseList
				.get(groupPosition).getMaterialListBean()
				.getMaterialList().get(childPosition);
		View v = layoutInflater.inflate(
				R.layout.my_download_material_item, null);
		CourseView courseView;
		// A freshly inflated view has no plain tag, and only keyed tags are set below, so this
		// branch runs on every call.
		if (v == null || v.getTag() == null) {
			courseView = new CourseView();
			courseView.materialId = (TextView) v
					.findViewById(R.id.downlaod_material_child_item_id);
			courseView.materialPic = (ImageView) v
					.findViewById(R.id.downlaod_material_child_item_pic);
			courseView.materialName = (TextView) v
					.findViewById(R.id.downlaod_material_child_item_name);
			courseView.size = (TextView) v
					.findViewById(R.id.downlaod_material_child_item_size);
			
		} else {
			courseView = (CourseView) v.getTag();
		}
		v.setTag(R.id.material_group, groupPosition);
		v.setTag(R.id.material_child, childPosition);

		courseView.materialName.setText(material.getName());
		courseView.size.setText(material.getContentSizeShow());
		// The type match is exact and case-sensitive: "DOCX" gets the Word icon, while "docx" or
		// an unlisted type such as "ZIP" keeps the layout's default image.
		if ("DOCX".equals(material.getType())
				|| "DOC".equals(material.getType())) {
			courseView.materialPic.setImageResource(R.drawable.course_material_word);
		} else if ("XLSX".equals(material.getType())
				|| "XLS".equals(material.getType())) {
			courseView.materialPic.setImageResource(R.drawable.course_material_excel);
		} else if ("PPT".equals(material.getType())
				|| "PPTX".equals(material.getType())) {
			courseView.materialPic.setImageResource(R.drawable.course_material_ppt);
		} else if ("PDF".equals(material.getType())) {
			courseView.materialPic.setImageResource(R.drawable.course_material_pdf);
		} else if ("TXT".equals(material.getType())) {
			courseView.materialPic.setImageResource(R.drawable.course_material_txt);
		}
		return v;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return courseList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return courseList == null ? 0 : courseList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CourseBean courseBean = courseList.get(groupPosition);

		View v = layoutInflater.inflate(
				R.layout.my_downlaod_courseware_group_item, null);

		CourseView courseView;
		if (v == null || v.getTag() == null) {
			courseView = new CourseView();
			courseView.id = (TextView) v
					.findViewById(R.id.downlaod_courseware_group_item_id);
			courseView.pic = (ImageView) v
					.findViewById(R.id.downlaod_courseware_group_item_pic);
			courseView.name = (TextView) v
					.findViewById(R.id.downlaod_courseware_group_item_name);
			courseView.count = (TextView) v
					.findViewById(R.id.downlaod_courseware_group_item_count);

		} else {
			courseView = (CourseView) v.getTag();
		}
		v.setTag(R.id.material_group, groupPosition);
		// A child position of -1 marks a group row for whatever reads the material_child tag.
		v.setTag(R.id.material_child, -1);

		courseView.id.setText(courseBean.getCourseId());
		courseView.name.setText(courseBean.getName());
		// The count is the full material list size, so three materials show "3"; as in
		// getChildrenCount, the list is assumed non-null.
		courseView.count.setText(String.valueOf(courseBean.getMaterialListBean().getMaterialList().size()));
				
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class CourseView {
		TextView id, name, tagGroupGroup, tagGroupChild, tagChildGroup,
				tagChildChild, materialId, materialName, size, count;
		ImageView pic, materialPic;
	}
}
