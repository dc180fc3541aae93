/*
 * Shows downloaded courseware and downloaded materials under two tabs that share one frame. Each
 * tap calls setTabSelection. It resets both tab styles, hides every fragment created so far, then
 * highlights the chosen tab and either adds its fragment on first use or shows the existing one,
 * all in one transaction. The fragments are tagged "courseware" and "material" so that initData
 * can find them again in the FragmentManager after the activity is recreated; initData must
 * therefore run before the first setTabSelection.
 */
package com.neusoft.mobilelearning.mine.ui.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.mobilelearning.mine.ui.fragment.CoursewareFragment;
import com.neusoft.mobilelearning.mine.ui.fragment.DownloadMaterialFragment;
import com.neusoft.onlinelearning.R;

@ContentView(R.layout.my_download)
@SuppressLint("NewApi")
public class MyDownloadActivity extends TitleBaseActivity {

	/**
	 * 课件
	 */
	@ViewInject(R.id.my_downlaod_courseware)
	private RelativeLayout coursewareRelative;
	@ViewInject(R.id.my_downlaod_content_textview)
	private TextView coursewareText;

	/**
	 * 资料
	 */
	@ViewInject(R.id.my_downlaod_information)
	private RelativeLayout informationRelative;
	@ViewInject(R.id.my_downlaod_information_textview)
	private TextView informationText;
	/**
	 * Null until its tab is first chosen or until initData finds it by tag; setTabSelection and
	 * hideFragments both branch on that null.
	 */
	private CoursewareFragment coursewareFragment;
	private DownloadMaterialFragment downloadMaterialFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();

		// 第一次启动时选中第0个tab
		setTabSelection(0);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取FragmentManager
		fragmentManager = getFragmentManager();
		// After a recreation the manager already holds the tagged fragments; finding them here
		// stops a second copy being added on top of the first.
		coursewareFragment = (CoursewareFragment) fragmentManager.findFragmentByTag("courseware");
		downloadMaterialFragment = (DownloadMaterialFragment) fragmentManager.findFragmentByTag("material");

	}

	// 课件tab监听
	@OnClick(R.id.my_downlaod_courseware)
	public void coursewareOnClick(View view) {
		setTabSelection(0);
	}

	// 资料tab监听
	@OnClick(R.id.my_downlaod_information)
	public void informationOnClick(View view) {
		setTabSelection(1);
	}

	/**
	 * 方法动态地添加到ContentView这个FrameLayout中
	 * 
	 * @param index
	 *            每个tab按钮所对应的下标，0表示课件，1表示资料
	 */
	private void setTabSelection(int index) {
		// 清除掉上次的选中状态
		clearSelection();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 先隐藏所有的Fragment
		hideFragments(fragmentTransaction);

		// Any index other than 0 or 1 commits a transaction with every fragment hidden and neither
		// tab highlighted.
		switch (index) {
		case 0:
			// 当点击了课件tab时，改变其状态
			coursewareRelative.setBackgroundResource(R.drawable.course_discuss_line);
			// This is the selected text colour; clearSelection puts both tabs back to opaque black
			// 0xFF000000.
			coursewareText.setTextColor(0xFF2FA9E6);
			if (coursewareFragment == null) {
				// 如果CourseWareFragment为空，则创建一个并添加到界面上
				coursewareFragment = new CoursewareFragment();
				
				// The tag given here is the one initData looks up, so the two strings must stay
				// the same.
				fragmentTransaction.add(R.id.my_download_frame,
						coursewareFragment, "courseware");
			} else {
				// 如果CourseWareFragment不为空，则直接将它显示出来
				fragmentTransaction.show(coursewareFragment);
			}
			break;
		case 1:
			// 当点击了资料tab时，改变其状态
			informationRelative.setBackgroundResource(R.drawable.course_discuss_line);
			informationText.setTextColor(0xFF2FA9E6);
			if (downloadMaterialFragment == null) {
				// 如果DownloadMaterialFragment为空，则创建一个并添加到界面上
				downloadMaterialFragment = new DownloadMaterialFragment();
				fragmentTransaction.add(R.id.my_download_frame,
						downloadMaterialFragment, "material");

			} else {
				// 如果downloadMaterialFragment不为空，则直接将它显示出来
				fragmentTransaction.show(downloadMaterialFragment);
			}
			break;
		}
		// The hide, add and show steps take effect together on commit, so the frame never shows
		// both fragments at once.
		fragmentTransaction.commit();
	}

	/**
	 * 清空所有的选中状态
	 */
	private void clearSelection() {
		coursewareRelative.setBackgroundResource(R.drawable.course_line);
		informationRelative.setBackgroundResource(R.drawable.course_line);
		coursewareText.setTextColor(0xFF000000);
		informationText.setTextColor(0xFF000000);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态
	 * 
	 * @param fragmentTransaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		// A fragment that has not been created yet is skipped here.
		if (null != coursewareFragment) {
			fragmentTransaction.hide(coursewareFragment);
		}
		if (null != downloadMaterialFragment) {
			fragmentTransaction.hide(downloadMaterialFragment);
		}
	}

	@Override
	public void setTitleLayout() {
		setTitleName("我的下载");
		setleftOnClickListener(R.drawable.list_icon_return,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	@Override
	public void initWidget(Object object) {

	}

}
