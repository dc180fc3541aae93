/*
 * Shows the cached courseware of downloaded courses as an expanded list of courses and their
 * sections. Tapping a section opens it in a web or video player, and a long press deletes a
 * course's or a section's cache. onCreateView injects the views, then initData loads the course
 * list on the application's thread service and posts the UI update through handler, and only then
 * are the click listeners attached. courseBeanList is shared state: worker threads replace it
 * after loading or deleting, and the posted runnables and click handlers read it. The ischick flag
 * carries a long press over to the click that follows it, so that click does nothing.
 */
package com.neusoft.mobilelearning.mine.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.ExistedCousreListBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.cache.SectionLoader;
import com.neusoft.mobilelearning.course.ui.activity.SectionVideoActivity;
import com.neusoft.mobilelearning.course.ui.activity.WebViewActivity;
import com.neusoft.mobilelearning.mine.ui.adapter.CourseWareExpandableListAdapter;
import com.neusoft.onlinelearning.R;

import java.io.Serializable;
import java.util.List;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class CoursewareFragment extends Fragment {
	private View coursewareView;
	@ViewInject(R.id.courseware_fragment_expandableListView)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.courseware_fragment_nodata)
	private TextView noDataText;
	private ExistedCousreListBean existedCousreListBean;
	private CourseWareExpandableListAdapter courseWareExpandableListAdapter;
	private List<CourseBean> courseBeanList;
	private AlertDialog myDialog = null;
	// Set by a long press and cleared by the next group or child click, which then skips its
	// normal action.
	private boolean ischick = false;

	// Created with the fragment, so its posted runnables run on the thread that built it; each
	// view update after a background load or delete goes through it.
	private Handler handler = new Handler();

	public static final int MIN_CLICK_DELAY_TIME = 1000;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		coursewareView = inflater.inflate(R.layout.courseware_fragment,
				container, false);
		// Fills the @ViewInject fields from coursewareView; it must run before initData and
		// OnClickListener, which use expandableListView and noDataText.
		ViewUtils.inject(this, coursewareView);
		initData();
		OnClickListener();
		return coursewareView;
	}

	private void initData() {
		existedCousreListBean = CourseFactory.getExistedCousreListBean();
		// The load runs off the UI thread; courseBeanList is written here and read by the posted
		// runnable only after it is assigned.
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {

			@Override
			public void run() {
				// 第一步，获取完数据
				courseBeanList = existedCousreListBean.getExistedCourseWareList();
				// 第二步，获取完数据后更新UI控件
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (courseBeanList != null && courseBeanList.size() > 0) {
							// 最外层的list不为空的时候，界面就不显示无数据
							noDataText.setVisibility(View.GONE);
							expandableListView.setVisibility(View.VISIBLE);
							// 隐藏组控件的箭头
							expandableListView.setGroupIndicator(null);
							// 加载适配器
							courseWareExpandableListAdapter = new CourseWareExpandableListAdapter(
									getActivity(), courseBeanList);
							expandableListView.setAdapter(courseWareExpandableListAdapter);

							// 展开组列表
							int groupSum = expandableListView.getCount();
							// Right after setAdapter every group is collapsed, so getCount equals
							// the number of groups; with 3 courses groupSum is 3 and groups 0, 1
							// and 2 are expanded.
							for (int i = 0; i < groupSum; i++) {
								expandableListView.expandGroup(i);
							}
						} else {
							// 最外层的list为空的时候，界面显示无数据,展开列表须隐藏
							noDataText.setVisibility(View.VISIBLE);
							expandableListView.setVisibility(View.GONE);
						}
					}
				});
			}
		}));
	}

	/*
	 * 添加点击事件
	 */
	private void OnClickListener() {
		expandableListView.setOnGroupClickListener(expandableListViewOnGroupClickListener);
		expandableListView.setOnChildClickListener(expandableListViewOnChildClickListener);
		expandableListView.setOnItemLongClickListener(expandableListOnItemLongClickListener);
	}

	private AdapterView.OnItemLongClickListener expandableListOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning false below leaves the long press unconsumed, so the list can still
			// deliver a click on the same row; this flag makes onGroupClick or onChildClick ignore
			// that click.
			ischick = true;
			// The adapter stores the group and child index on each row as tags; a child index of
			// -1 is what DeleteOnClickListener treats as a whole-course row.
			int groupId = (Integer) view.getTag(R.id.courseware_group);
			int childId = (Integer) view.getTag(R.id.courseware_child);

			// The dialog is shown first because its window takes the custom delete layout only
			// after that; only the delete button gets a listener.
			myDialog = new AlertDialog.Builder(getActivity()).create();
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.my_download_delete_dialog);
			myDialog.getWindow().findViewById(R.id.my_download_delete).setOnClickListener(
					new DeleteOnClickListener(childId,groupId,myDialog));
			return false;
		}
	};

	private ExpandableListView.OnGroupClickListener expandableListViewOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
				long arg3) {
			ischick = false;
			// Returning true consumes the group click, so tapping a course does not collapse it
			// and the list stays expanded.
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener expandableListViewOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parents, View view,
				int groupPosition, int childPosition, long id) {
			// Swallows the click that follows a long press and re-arms normal handling for the
			// next tap.
			if (ischick) {
				ischick = false;

			} else {
				// Fast repeated taps are dropped so a section is not opened twice.
				if (!Utils.isFastDoubleClick()) {
					CourseWareBean courseWareBean = null;
					SectionBean sectionBean = null;
					// Only the first courseware of a course is used; childPosition indexes its
					// section list, so each child row maps to one section of that courseware.
					courseWareBean = courseBeanList.get(groupPosition)
							.getCourseWareListBean().getCourseWareList().get(0);
					sectionBean = courseWareBean.getSectionListBean()
							.getSectionList().get(childPosition);
					if (sectionBean.getProcess() != null && !"".equals(sectionBean.getProcess())){
					}

					// 跳转至播放页面：网页章节用WebViewActivity，其他用视频播放
					Intent intent = new Intent(getActivity(), "HTML5".equals(sectionBean.getResType())
							? WebViewActivity.class : SectionVideoActivity.class);
					// The section is passed under its class name as the key, so the receiving
					// activity must read it with that same key.
					intent.putExtra(SectionBean.class.getName(),
							(Serializable) courseWareBean.getSectionListBean().getSectionList()
									.get(childPosition));
					startActivity(intent);
				}
			}
			return false;
		}
	};

	/*
	 *删除文件夹或者视频
	 */
	class DeleteOnClickListener implements View.OnClickListener {

		/**
		 * Index of the section within the course's first courseware, or -1 when the long-pressed
		 * row is a course.
		 */
		private int childId;

		private AlertDialog dialog;

		private int groupId;

		public DeleteOnClickListener(int childId,int groupId,AlertDialog dialog) {
			this.childId = childId;
			this.dialog = dialog;
			this.groupId = groupId;
		}

		@Override
		public void onClick(View arg0) {
			// 点击删除缓存关闭当前对话框
			dialog.dismiss();
			// -1 deletes the whole course cache through a SectionLoader built from the course id
			// alone; otherwise only the chosen section is deleted.
			if(childId == -1){
				OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
					@Override
					public void run() {
						SectionLoader slc = new SectionLoader(courseBeanList.get(groupId).getCourseId());
						slc.delete();
						// The list is reloaded from the same source initData used, so the rebuilt
						// view shows what remains cached.
						courseBeanList = existedCousreListBean.getExistedCourseWareList();
						// 第二步，获取完数据后更新UI控件
						handler.post(new Runnable() {
							@Override
							public void run() {
								deleteCousre();
							}
						});
					}
				}));

			} else {
				OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
					@Override
					public void run() {
						// groupId and childId index the list as it stood when the dialog opened;
						// they resolve the course, courseware and section ids for the loader.
						CourseWareBean  courseWareBean = courseBeanList.get(groupId).getCourseWareListBean().getCourseWareList().get(0);
						SectionLoader sl = new SectionLoader(courseBeanList.get(groupId).getCourseId(),
								courseWareBean.getCoursewareId(),
								courseWareBean.getSectionListBean().getSectionList().get(childId).getSectionId(), "","");
						sl.delete();
						courseBeanList = existedCousreListBean.getExistedCourseWareList();
						// 第二步，获取完数据后更新UI控件
						handler.post(new Runnable() {
							@Override
							public void run() {
								deleteCousre();
							}
						});
					}
				}));
			}
		}
	}
	// Rebuilds the adapter from the reloaded courseBeanList and re-expands each group, or shows
	// the no-data text when nothing is left, for example after deleting the last course.
	private void deleteCousre(){
		if (courseBeanList != null && courseBeanList.size() != 0) {
			// 加载适配器
			courseWareExpandableListAdapter = new CourseWareExpandableListAdapter(
					getActivity(), courseBeanList);
			expandableListView.setAdapter(courseWareExpandableListAdapter);
			// 手动更新列表
			courseWareExpandableListAdapter.updateAdapter(courseBeanList);
			// 展开组列表
			int groupSum = expandableListView.getCount();
			for (int i = 0; i < groupSum; i++) {
				expandableListView.expandGroup(i);
			}
		} else {
			// 最外层的list为空的时候，界面显示无数据,展开列表须隐藏
			noDataText.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		}
	}
}
