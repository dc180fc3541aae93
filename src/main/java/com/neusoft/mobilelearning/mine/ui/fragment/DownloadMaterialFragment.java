/*
 * Shows downloaded course materials as an expanded list grouped by course and deletes cached
 * materials on request. onCreateView injects the views, then initData loads the list on the
 * application's thread service and posts the UI update through handler, and the click listeners
 * are attached last. courseBeanList is replaced by worker threads after each load or delete and
 * read by the UI-thread handlers. A tapped material goes to MaterialFragment.openFile, and a fixed
 * office app is launched when that returns false.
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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.ExistedMaterialListBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;
import com.neusoft.mobilelearning.course.cache.MaterialLoader;
import com.neusoft.mobilelearning.course.ui.fragment.MaterialFragment;
import com.neusoft.mobilelearning.mine.ui.adapter.MaterialExpandableListAdapter;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.List;

/**
 * Lists cached materials grouped by course. Tapping a material opens its file read-only; long-pressing
 * a row offers to delete the course's materials or a single one.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class DownloadMaterialFragment extends Fragment{
	private View materialView;
	@ViewInject(R.id.material_fragment_expandableListView)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.download_material_fragment_nodata)
	private TextView noDataText;
	private ExistedMaterialListBean existedMaterialListBean;
	private MaterialExpandableListAdapter materialExpandableListAdapter;
	private List<CourseBean> courseBeanList;
	private AlertDialog myDialog = null;
	// Created with the fragment; runnables posted to it update the views on the thread that built
	// it.
	private Handler handler = new Handler();
	// True between a long press and the click that follows it, so that click is ignored.
	private boolean ischick = false;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		materialView = inflater.inflate(R.layout.download_material_fragment, container, false);
		// Must run before initData and OnClickListener, which use the injected list and no-data
		// text.
		ViewUtils.inject(this,materialView);
		initData();
		OnClickListener();
		return materialView;
	}
	private void initData() {
		existedMaterialListBean = CourseFactory.getExistedMaterialListBean();
		// Loading runs on the thread service; courseBeanList is written there and read by the
		// posted runnable afterwards.
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {

			@Override
			public void run() {
				// 第一步，获取完数据
				courseBeanList = existedMaterialListBean.getExistedMaterialList();
				// 第二步，获取完数据后更新UI控件
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (courseBeanList != null && courseBeanList.size() > 0) {
							noDataText.setVisibility(View.GONE);
							expandableListView.setVisibility(View.VISIBLE);
							// 隐藏组控件的箭头
							expandableListView.setGroupIndicator(null);
							// 加载适配器
							materialExpandableListAdapter = new MaterialExpandableListAdapter(
									getActivity(), courseBeanList);
							expandableListView.setAdapter(materialExpandableListAdapter);

							// 展开组列表
							int groupSum = expandableListView.getCount();
							// Groups are still collapsed right after setAdapter, so getCount gives
							// the group count; with 2 courses, groups 0 and 1 are expanded.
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
		expandableListView.setOnItemLongClickListener(expandableListViewOnItemLongClickListener);
	}
	
	private AdapterView.OnItemLongClickListener expandableListViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning false below leaves the long press unconsumed, so a click on the same row
			// can still arrive; this flag makes the click handlers skip it.
			ischick = true;
			// Row tags hold the group and child index set by the adapter; a child index of -1
			// marks a course row and leads to deleting all its materials.
			int groupId = (Integer) view.getTag(R.id.material_group);
			int childId = (Integer) view.getTag(R.id.material_child);

			// The window accepts the custom layout only once the dialog is shown.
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
			// A long press on a group row is followed by a group click, so the flag is cleared here.
			ischick = false;
			// Consuming the click keeps courses expanded, since the list does not toggle a group
			// on tap.
			return true;
		}
	};
	
	private ExpandableListView.OnChildClickListener expandableListViewOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parents, View view,
				int groupPosition, int childPosition, long id) {
			// Swallows the click that follows a long press and re-arms normal handling.
			if (ischick) {
				ischick = false;
			} else {
				// Fast repeated taps are dropped so a file is not opened twice.
				if (!Utils.isFastDoubleClick()) {
					// 同资料页：已下载的文件以只读方式打开
					MaterialBean material = courseBeanList.get(groupPosition).getMaterialListBean()
							.getMaterialList().get(childPosition);
					// The loader is built from course id, material id and name to locate the
					// cached file; its last argument is left empty.
					File file = new MaterialLoader(courseBeanList.get(groupPosition).getCourseId(),
							material.getMaterialId(), material.getName(), "").getFile();
					// openFile reports success with true; only when it returns false does the
					// fallback below run.
					if (MaterialFragment.openFile(getActivity(), file.getPath())) {
						return false;
					}
					// 按包名获取 WPS Office 的启动 Intent
					Intent intent = getActivity().getPackageManager()
							.getLaunchIntentForPackage("cn.wps.moffice_eng");
					// getLaunchIntentForPackage returns null when the package is not installed,
					// and the toast is shown instead.
					if (intent != null) {
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "哟，赶紧下载安装wps office吧", Toast.LENGTH_LONG).show();
					}
				}
			}
			return false;
		}
	};
	
	/*
	 *删除课程或者资料
	 */
	class DeleteOnClickListener implements View.OnClickListener {

		/**
		 * Index of the material within its course, or -1 for a course row.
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
			// -1 builds a loader with only the course id and deletes that course's cached
			// materials; otherwise only the material at childId in the group is deleted.
			if(childId == -1){
				OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
					@Override
					public void run() {
						MaterialLoader ml = new MaterialLoader(courseBeanList.get(groupId).
								getCourseId(), "", "", "");
						ml.delete();
						// Reloading from the same source as initData makes the rebuilt list match
						// what remains cached.
						courseBeanList = existedMaterialListBean.getExistedMaterialList();
						// 第二步，获取完数据后更新UI控件
						handler.post(new Runnable() {
							@Override
							public void run() {
								deletematerial();
							}
						});
					}
				}));
			} else {
				OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
					@Override
					public void run() {
						// groupId and childId index the list as it stood when the dialog opened.
						MaterialLoader ml = new MaterialLoader(courseBeanList.get(groupId).
								getCourseId(), courseBeanList.get(groupId).getMaterialListBean().
								getMaterialList().get(childId).getMaterialId(), "", "");
						ml.delete();
						courseBeanList = existedMaterialListBean.getExistedMaterialList();
						// 第二步，获取完数据后更新UI控件
						handler.post(new Runnable() {
							@Override
							public void run() {
								deletematerial();
							}
						});
					}
				}));
			}
		}
	}
	// Builds a fresh adapter from the reloaded list and re-expands each group, or shows the
	// no-data text once the last course is gone.
	private void deletematerial(){
		if(courseBeanList != null && courseBeanList.size() != 0){
			//加载适配器
			materialExpandableListAdapter = new MaterialExpandableListAdapter(
					getActivity(), courseBeanList);
			expandableListView.setAdapter(materialExpandableListAdapter);

			//手动更新列表
			materialExpandableListAdapter.updateAdapter(courseBeanList);

			//展开组列表
			int groupSum = expandableListView.getCount();
			for (int i = 0; i < groupSum; i++) {
				expandableListView.expandGroup(i);
			}
		}else{
			//最外层的list为空的时候，界面显示无数据,展开列表须隐藏
			noDataText.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		}
	}
}
