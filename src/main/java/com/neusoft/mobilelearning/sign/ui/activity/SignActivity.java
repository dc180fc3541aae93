/*
 * Runs an attendance screen: a worker loads the user's classes and picks a current class, then a
 * second worker loads the sign list for that class, and submit sends the checked rows and reloads
 * the list. Each worker runs on the application's thread service and stores its result in a field,
 * then posts a runnable to `handler` so that only the main thread touches views. The workers share
 * `classId`, the name filters, `signList`, `classList`, `isOnwer` and `isAllSelect`. A progress
 * dialog is shown before each load; the list task, or a failure path, dismisses it.
 */
package com.neusoft.mobilelearning.sign.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.sign.bean.SignBean;
import com.neusoft.mobilelearning.sign.bean.SignClassBean;
import com.neusoft.mobilelearning.sign.bean.SignListBean;
import com.neusoft.mobilelearning.sign.bean.SignStatusBean;
import com.neusoft.mobilelearning.sign.ui.adapter.SignListAdapter;
import com.neusoft.mobilelearning.sign.ui.callback.SelectCallBack;
import com.neusoft.mobilelearning.sign.ui.customview.PopMenu;
import com.neusoft.mobilelearning.sign.ui.customview.SelectSignClassView;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.sign_layout)
public class SignActivity extends TitleBaseActivity
{
	@ViewInject(R.id.username)
	private EditText usernameEditText;
	@ViewInject(R.id.user)
	private EditText userEditText;
	@ViewInject(R.id.classlist)
	private TextView classlistTextView;
	@ViewInject(R.id.search)
	private Button searchBtn;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.ok)
	private Button okButton;
	@ViewInject(R.id.nodata)
	private TextView nodata;
	@ViewInject(R.id.allRadioLayout)
	private LinearLayout allRadioLayout;
	@ViewInject(R.id.all)
	private RadioButton allRadioButton;
	private SignListAdapter signListAdapter;
	/**
	 * Stays null until the first list load and is set back to null when a load fails; submit,
	 * select-all and the row callbacks all read it.
	 */
	private List<SignBean> signList=null;
	private List<SignClassBean> classList=null;
	private SignListBean signListBean=new SignListBean();
	private Handler handler=new Handler();
	/**
	 * These filters and `classId` are read by `GetSignListThread` when it runs, so they must be
	 * set before that task is executed; `classId` stays empty until a class is chosen.
	 */
	private String selectName="";
	private String selectUser="";
	private String classId="";
	private CustomProgressDialog progressDialog;
	/**
	 * `isAllSelect` mirrors the select-all radio, and `isOnwer` is true when the current class has
	 * its flag set, which makes a freshly loaded list start fully checked.
	 */
	private boolean isAllSelect=false;
	private boolean isOnwer=false;
	/**
	 * The adapter and the class picker both use this one popup holder.
	 */
	private PopMenu popMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fills the `@ViewInject` fields, so it must run before any posted runnable touches a
        // view.
        ViewUtils.inject(this);
        initData();
    }
    private void initData(){
    	popMenu= new PopMenu();
    	// This dialog stays up through both the class load and the list load that follows it, and
    	// the list task dismisses it.
    	progressDialog=Utils.getProgressDialog(this, "获取数据，请等待...");
    	progressDialog.show();
    	GetSignClassThread getSignClassThread=new GetSignClassThread();
    	OnLineLearningApplication.getThreadService().execute(getSignClassThread);
    }
    class GetSignClassThread extends Thread{
    	@Override
		public void run()
		{
			try
			{
				// Runs off the main thread; the result goes into the field so the posted runnable
				// can read it.
				classList=signListBean.getUserClass();
		    	handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(classList!=null){
							// Takes the first class whose flag is set; with classes A (no flag), B
							// (flag) and C (flag), B becomes current and `isOnwer` is true. If no
							// class is flagged, `classId` stays at its previous value, empty at
							// start.
							for(int i=0;i<classList.size();i++){
								if(classList.get(i).isFlag()){
									isOnwer=true;
									classId=String.valueOf(classList.get(i).getOrgid());
									classlistTextView.setText(classList.get(i).getOrgname());
									break;
								}
							}
							//签到人员列表获取
							GetSignListThread getSignListThread=new GetSignListThread();
							// The list load is started only after `classId` is set, because the
							// list task reads it.
							OnLineLearningApplication.getThreadService().execute(getSignListThread);
						}else{
							// A null class list starts no list load, so the dialog has to be
							// dismissed here.
							dissmsDialog();
							showFail();
						}
					}
				});
			}
			catch (BaseException e)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dissmsDialog();
						showFail();
					}
				});
			}
		}
    }
    private void showFail(){
    	Toast.makeText(SignActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
    }
    private void showSubmitToast(boolean res){
    	if(res){
    		Toast.makeText(SignActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
    	}else{
    		Toast.makeText(SignActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
    	}
    	
    }
    class GetSignListThread extends Thread{
    	@Override
		public void run()
		{
			try
			{
				// Uses the filter values current at run time, so a search started before an
				// earlier one finishes can overwrite this field.
				signList=signListBean.getUserSign(selectName,selectUser, classId);
		    	handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dissmsDialog();
						// A null list and an empty list are both shown as no data.
						if(signList!=null&&signList.size()!=0){
							nodata.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							allRadioLayout.setVisibility(View.VISIBLE);
							// For an owned class every row starts checked and select-all is on;
							// otherwise rows keep the checked state they arrived with.
							if(isOnwer){
								for(int i=0;i<signList.size();i++){
									SignBean bean=signList.get(i);
									bean.setChecked(true);
								}
								isAllSelect=true;
								allRadioButton.setChecked(true);
							}else{
								isAllSelect=false;
								allRadioButton.setChecked(false);
							}
							// A new adapter is built on every load and is given `onSelect` so that
							// rows can report status changes.
							signListAdapter=new SignListAdapter(SignActivity.this, signList, popMenu, onSelect);
							listview.setAdapter(signListAdapter);
						}else{
							nodata.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							allRadioLayout.setVisibility(View.GONE);
						}
					}
				});
			}
			catch (BaseException e)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dissmsDialog();
						showFail();
						// Clearing the list makes submit report that nothing is selected, and
						// makes select-all skip the row updates.
						signList=null;
						isAllSelect=false;
						allRadioButton.setChecked(false);
						nodata.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						allRadioLayout.setVisibility(View.GONE);
					}
				});
			}
		}
    }
    class SubmitSignThread extends Thread{
    	@Override
		public void run()
		{
			try
			{
				// Only checked rows are sent; for example, 5 rows with 2 checked submit 2 beans.
				final List<SignBean> list=new ArrayList<SignBean>();
				for(SignBean b:signList){
					if(b.isChecked()){
						list.add(b);
					}
				}
				final boolean res=signListBean.submituserSign(list);
		    	handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showSubmitToast(res);
						// The list is reloaded even when `res` is false, and that reload dismisses
						// the dialog.
						GetSignListThread getSignListThread=new GetSignListThread();
						OnLineLearningApplication.getThreadService().execute(getSignListThread);
					}
				});
			}
			catch (BaseException e)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// No reload follows an exception, so the dialog is dismissed here.
						dissmsDialog();
						showSubmitToast(false);
					}
				});
			}
		}
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    //查询信息
    @OnClick(R.id.search)
    public void onSearchBtnClick(View view){
    	// Each load makes a new dialog and replaces the reference, and `dissmsDialog` acts only on
    	// the latest one.
    	progressDialog=Utils.getProgressDialog(this, "获取数据，请等待...");
    	progressDialog.show();
    	// The search changes only the name and user filters; the current class is kept.
    	selectName=usernameEditText.getText().toString().trim();
    	selectUser=userEditText.getText().toString().trim();
    	GetSignListThread getSignListThread=new GetSignListThread();
    	OnLineLearningApplication.getThreadService().execute(getSignListThread);
    }
    //提交
    @OnClick(R.id.ok)
    public void onOkBtnClick(View view){
    	boolean flag=false;
    	// Putting the null check in the loop condition makes a null list give `flag` false.
    	for (int i=0;signList!=null&&i<signList.size();i++){
			if(signList.get(i).isChecked()){
				flag=true;
				break;
			}
		}
    	// Submit starts only when at least one row is checked; otherwise the user is asked to pick
    	// students.
    	if(flag){
    		progressDialog=Utils.getProgressDialog(this, "获取数据，请等待...");
        	progressDialog.show();
        	SubmitSignThread submitSignThread=new SubmitSignThread();
        	OnLineLearningApplication.getThreadService().execute(submitSignThread);
    	}else{
    		Toast.makeText(SignActivity.this, "请选择学员!", Toast.LENGTH_SHORT).show();
    	}
    	
    	
    }
    @OnClick(R.id.allRadioLayout)
    public void onAllRadioClick(View view){
    	// Flips the select-all state, then updates every bean (submit reads the beans) and
    	// redraws the rows from them.
    	if(isAllSelect){
    		isAllSelect=false;
    		allRadioButton.setChecked(false);
    		if(signList!=null){
    			for(int i=0;i<signList.size();i++){
    	    		signList.get(i).setChecked(false);
    	    	}
    			signListAdapter.notifyDataSetChanged();
    		}
    		
    	}else{
    		isAllSelect=true;
    		allRadioButton.setChecked(true);
    		if(signList!=null){
    			for(int i=0;i<signList.size();i++){
    	    		signList.get(i).setChecked(true);
    	    	}
    			signListAdapter.notifyDataSetChanged();
    		}
    	}
    }
    @OnClick(R.id.classlist)
    public void onClasslistClick(View view){
    	// The picker opens only once classes have loaded and there is at least one.
    	if(classList!=null&&classList.size()>0){
    		SelectSignClassView selectTypeView=new SelectSignClassView(this, popMenu, classId, classList, onSelect);
			// The popup is built around the picker view, which reports back through `onSelect`.
			popMenu.createPopMenu(this, selectTypeView, 650, Gravity.CENTER);
			popMenu.show();
    	}
    }
    private SelectCallBack onSelect=new SelectCallBack() {
		
		@Override
		public void onSelectSignStatus(int position,SignStatusBean signStatusBean) {
			// `position` indexes `signList`; the status id from the chosen status bean is stored
			// on that bean, and only that row is refreshed.
			signList.get(position).setSignStatu(signStatusBean.getId());
			signListAdapter.update(position);
		}
		
		@Override
		public void onSelectClass(SignClassBean signClassBean) {
			// Picking a class updates the id and label, recomputes `isOnwer` from the matching
			// entry in `classList`, clears the name filters and reloads.
			classId=String.valueOf(signClassBean.getOrgid());
			classlistTextView.setText(signClassBean.getOrgname());
			// Classes are matched by org id; if none matches, `isOnwer` keeps its previous value.
			for (SignClassBean b:classList) {
				if(b.getOrgid()==signClassBean.getOrgid()){
					if(b.isFlag()){
						isOnwer=true;
					}else{
						isOnwer=false;
					}
					
					break;
				}
			}
			progressDialog=Utils.getProgressDialog(SignActivity.this, "获取数据，请等待...");
	    	progressDialog.show();
	    	selectName="";
	    	selectUser="";
	    	GetSignListThread getSignListThread=new GetSignListThread();
	    	OnLineLearningApplication.getThreadService().execute(getSignListThread);
			
		}
	};
	
	private void dissmsDialog(){
		// Guarding on null and on showing lets every success and failure path call this without
		// checking.
		if(progressDialog!=null&&progressDialog.isShowing()){
			
			progressDialog.dismiss();
		}
	}
	@Override
    public void setTitleLayout()
    {
        // The title bar shows the screen name, and its left button closes the activity.
        setTitleName("考勤");
        setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    @Override
    public void initWidget(Object obj)
    {
    }
}
