/*
 * Loads and lists the user's exam scores for the exam type passed by the caller. initData reads
 * "examType", shows a progress dialog and starts GetExamListThread directly as a plain thread. The
 * thread asks ExamFactory's list bean for the score list and then updates the views on the UI
 * thread. A null or empty result shows the no-data text instead of the list. A BaseException only
 * closes the dialog and shows a toast.
 */
package com.neusoft.mobilelearning.exam.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.exam.bean.ExamFactory;
import com.neusoft.mobilelearning.exam.bean.exam.ExamListBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamResultBean;
import com.neusoft.mobilelearning.exam.ui.adapter.ExamScoreListAdapter;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 考试成绩查询
 */
@ContentView(R.layout.exam_score)
public class ExamScoreActivity extends TitleBaseActivity {
	@ViewInject(R.id.exam_score_listview)
	private ListView scoreListView;

	private List<ExamResultBean> examResultList;
	private ExamScoreListAdapter examScoreListAdapter;
	private CustomProgressDialog progressDialog;
	@ViewInject(R.id.exam_score_nodata)
	private TextView noData;
	// 考试类型
	private String examType;
	/**
	 * Created in a field initializer while the activity is being constructed, so posted runnables
	 * run on the main thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}
	
	public void initData() {
		//获取上个页面传来的信息
		examType = getIntent().getExtras().getString("examType");
		progressDialog = Utils.getProgressDialog(this,"获取考试成绩，请等待...");
		progressDialog.show();
		GetExamListThread getExamListThread = new GetExamListThread();
		getExamListThread.start();
	}

	//关闭进度框
	private void dissmsDialog() {
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	private void getExamFail() {
		Toast.makeText(ExamScoreActivity.this, "获取考试成绩失败!", Toast.LENGTH_SHORT).show();
	}

	class GetExamListThread extends Thread {
		@Override
		public void run() {
			try {
				ExamListBean examListBean = ExamFactory.getExamListBean();
				// The exam type has to be set before getScoreList() so that the request is scoped
				// to that type.
				examListBean.setExamType(examType);
				// Written on the worker thread and read only inside the posted runnable, after the
				// assignment.
				examResultList = examListBean.getScoreList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						dissmsDialog();
						if(examResultList == null || examResultList.size() == 0){
							noData.setVisibility(View.VISIBLE);
							scoreListView.setVisibility(View.GONE);
						}else{
							noData.setVisibility(View.GONE);
							scoreListView.setVisibility(View.VISIBLE);
							examScoreListAdapter = new ExamScoreListAdapter(ExamScoreActivity.this, examResultList);
							scoreListView.setAdapter(examScoreListAdapter);
						}
					}
				});
			} catch (BaseException e) {
				// The failure path uses runOnUiThread instead of handler; both run the runnable on
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dissmsDialog();
						getExamFail();
					}
				});
			}
		}
	}
	
	@Override
	public void setTitleLayout() {
		setTitleName("成绩查询");
		setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initWidget(Object t) {
		
	}
}
