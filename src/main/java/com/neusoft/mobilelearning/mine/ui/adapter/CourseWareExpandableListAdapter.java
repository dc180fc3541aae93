/*
 * Adapts a list of courses to an expandable list. Each course is a group, and its children are the
 * sections of the first entry in its existing-courseware list. Group rows show the course id, name
 * and section count; child rows show a section's course id, title and file size. Every row stores
 * its group and child positions as keyed view tags, with -1 as the child position on group rows,
 * so a view can be mapped back to its place in courseList.
 */
package com.neusoft.mobilelearning.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

public class CourseWareExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CourseBean> courseList;
	private LayoutInflater layoutInflater;

	public CourseWareExpandableListAdapter(Context context,List<CourseBean> courseList) {
		this.context = context;
		this.courseList = courseList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only asks the list to redraw; the data argument is not stored, so courseList must be the
	 * same list object the caller changed.
	 */
	public void updateAdapter(List<CourseBean> data) {
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the course has at least one existing courseware; getChildrenCount returns 0
		// otherwise, so the list does not ask for children of such a group.
		CourseWareBean courseWareBean = courseList.get(groupPosition)
				.getCourseWareListBean().getExistCourseWareList().get(0);// 获取当前课程的课件列表；
		List<SectionBean> sectionBeanList = courseWareBean
				.getExistSectionListBean().getExistSectionList();
		return sectionBeanList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CourseWareBean> courseWareList = courseList.get(groupPosition)
				.getCourseWareListBean().getExistCourseWareList();
		if (courseWareList == null || courseWareList.isEmpty()) {
			return 0;
		}
		// Only the first courseware counts, and sections of any later ones are not shown; for
		// example, coursewares A with 3 sections and B with 5 give 3 children.
		CourseWareBean courseWareBean = courseWareList.get(0);// 获取当前课程的课件列表；
		List<SectionBean> sectionBeanList = courseWareBean
				.getExistSectionListBean().getExistSectionList();
		// A null or empty courseware list, or a null section list, counts as zero children.
		return sectionBeanList == null ? 0 : sectionBeanList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		CourseWareBean courseWareBean = courseList.get(groupPosition)
				.getCourseWareListBean().getExistCourseWareList().get(0);// 获取当前课程的课件列表；
		SectionBean sectionBean = courseWareBean.getExistSectionListBean()
				.getExistSectionList().get(childPosition);
		// A new row is inflated on every call; convertView is not reused.
		View v = layoutInflater.inflate(
				R.layout.my_download_courseware_child_item, null);
		CourseView courseView;
		// A freshly inflated view has no plain tag, and the keyed setTag calls below do not set
		// one, so the holder is built here on every call.
		if (v == null || v.getTag() == null) {
			courseView = new CourseView();
			courseView.contentId = (TextView) v
					.findViewById(R.id.downlaod_courseware_child_item_id);
			courseView.wareName = (TextView) v
					.findViewById(R.id.downlaod_courseware_child_item_name);
			courseView.size = (TextView) v
					.findViewById(R.id.downlaod_courseware_child_item_size);

		} else {
			courseView = (CourseView) v.getTag();
		}
		// The keys are R.id values because setTag(int, Object) accepts only resource ids as keys.
		v.setTag(R.id.courseware_group, groupPosition);
		v.setTag(R.id.courseware_child, childPosition);

		courseView.contentId.setText(sectionBean.getCourseId());
		courseView.wareName.setText(sectionBean.getTitle());
		// getFileSize is shown as it comes, with no formatting here.
		courseView.size.setText(sectionBean.getFileSize());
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

	@SuppressLint("InflateParams")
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
		v.setTag(R.id.courseware_group, groupPosition);
		// A child position of -1 marks this row as a group header.
		v.setTag(R.id.courseware_child, -1);

		courseView.id.setText(courseBean.getCourseId());
		courseView.name.setText(courseBean.getName());
		// With no existing courseware, the count view keeps the text from its layout.
		if (courseBean.getCourseWareListBean().getExistCourseWareList() != null
				&& courseBean.getCourseWareListBean().getExistCourseWareList()
						.size() > 0) {
			CourseWareBean csb = courseBean.getCourseWareListBean()
					.getExistCourseWareList().get(0);
			List<SectionBean> sl = csb.getExistSectionListBean()
					.getExistSectionList();
			if (sl != null && sl.size() > 0) {
				courseView.count.setText(String.valueOf(sl.size()));
			} else {
				courseView.count.setText("0");
			}
		}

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
		/**
		 * Group rows fill id, name and count, and child rows fill contentId, wareName and size.
		 */
		TextView id, name, tagGroupGroup, tagGroupChild, tagChildGroup,
				tagChildChild, contentId, wareName, size, count;
		ImageView pic;
	}
}
