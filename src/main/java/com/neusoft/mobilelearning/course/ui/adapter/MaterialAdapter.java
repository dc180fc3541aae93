/*
 * Lists course materials with a file-type icon and download controls, and runs their downloads.
 * getView picks the icon from the type string, chooses which of two buttons to show from status,
 * local mode and isOnlyWifi, and attaches a DownloadBtnOnClickListener. A click swaps the button
 * for a progress bar, asks for confirmation off Wi-Fi, then calls download on the thread service.
 * download keeps the returned HttpHandler in a field so the dialog's stop action can cancel it; a
 * stop or a failure deletes the material's file.
 */
package com.neusoft.mobilelearning.course.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Network;
import com.neusoft.learning.view.CustomDownloadDialog;
import com.neusoft.learning.view.DownloadDialogInterface;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MaterialAdapter extends BaseAdapter{
	private List<MaterialBean> materialList;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Holds only the latest download; starting another replaces it, so the dialog's stop action
	 * cancels the most recent one.
	 */
	private HttpHandler<File> httpHandler;
	/**
	 * When true, online rows that are not downloaded show the grey button instead of the active
	 * one.
	 */
	private boolean isOnlyWifi;
	
	public MaterialAdapter(Context context,List<MaterialBean> materialList, boolean isOnlyWifi){
		this.context=context;
		this.materialList=materialList;
		this.isOnlyWifi = isOnlyWifi;
		this.layoutInflater=LayoutInflater.from(this.context);
	}
	
	public void updateAdapter(List<MaterialBean> materialList, boolean isOnlyWifi){
		this.materialList = materialList;
		this.isOnlyWifi = isOnlyWifi;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return materialList==null ? 0 : materialList.size();
	}

	@Override
	public Object getItem(int position) {
		return materialList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift whenever updateAdapter swaps the list.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaterialBean material=materialList.get(position);
		View view=null;
		MaterialView materialView=null;
		view=this.layoutInflater.inflate(R.layout.material_list_item, null);
		if(view!=null&&view.getTag()!=null){
			materialView=(MaterialView) view.getTag();
		}else{	
			materialView=new MaterialView();
			materialView.id=(TextView) view.findViewById(R.id.material_list_item_id);
			materialView.pic=(ImageView) view.findViewById(R.id.material_list_item_pic);
			materialView.name=(TextView) view.findViewById(R.id.material_list_item_name);
			materialView.noDownloadBtn=(Button) view.findViewById(R.id.material_list_item_grey_download_btn);
			materialView.downloadBtn=(Button) view.findViewById(R.id.material_list_item_download_btn);	
			materialView.refreshProgressBar = (ProgressBar) view.findViewById(R.id.material_list_item_refresh_btn);	
			materialView.href=(TextView) view.findViewById(R.id.material_list_item_href);
		}
			// Types are compared exactly and in upper case, so "pdf" or an unknown type keeps the
			// layout's default icon.
			if("DOCX".equals(material.getType())||"DOC".equals(material.getType())){
				materialView.pic.setImageResource(R.drawable.course_material_word);
			}else if("XLSX".equals(material.getType())||"XLS".equals(material.getType())){
				materialView.pic.setImageResource(R.drawable.course_material_excel);
			}else if("PPT".equals(material.getType())||"PPTX".equals(material.getType())){
				materialView.pic.setImageResource(R.drawable.course_material_ppt);
			}else if("PDF".equals(material.getType())){
				materialView.pic.setImageResource(R.drawable.course_material_pdf);
			}else if("TXT".equals(material.getType())){
				materialView.pic.setImageResource(R.drawable.course_material_txt);
			}
			
			materialView.id.setText(String.valueOf(material.getId()));
			materialView.name.setText(material.getName());
			materialView.href.setText(material.getDownloadUrl());
			
			// Status "1" hides both buttons. In local mode any other status shows the grey button
			// whatever isOnlyWifi is; online, isOnlyWifi decides between grey and active.
			if (OnLineLearningApplication.isLocal()) {
				if ("1".equals(material.getStatus())) {
					//已在本地下载
					materialView.downloadBtn.setVisibility(View.GONE);
					materialView.noDownloadBtn.setVisibility(View.GONE);
				}else {
					//没有下载
					materialView.downloadBtn.setVisibility(View.GONE);
					materialView.noDownloadBtn.setVisibility(View.VISIBLE);
				}
			}else {
				if ("1".equals(material.getStatus())) {
					//已下载
					materialView.downloadBtn.setVisibility(View.GONE);
					materialView.noDownloadBtn.setVisibility(View.GONE);
				}else {
					//没有下载
					if (isOnlyWifi) {
						//值为真, 只在WIFI下下载,显示置灰的按钮
						materialView.noDownloadBtn.setVisibility(View.VISIBLE);
						materialView.downloadBtn.setVisibility(View.GONE);
					}else {
						materialView.noDownloadBtn.setVisibility(View.GONE);
						materialView.downloadBtn.setVisibility(View.VISIBLE);
					}
					
				}
			}

			// A listener is attached on every row, even where the active button is hidden.
			materialView.downloadBtn.setOnClickListener(new DownloadBtnOnClickListener(materialView,material));
		return view;
	}
	
	class MaterialView {
    	TextView id;
    	ImageView pic;
    	TextView name;
    	TextView href;
    	Button downloadBtn;
    	ProgressBar refreshProgressBar;
    	Button noDownloadBtn;
    }
	
	/**
	 * The callback methods need onStart to run first, because it creates the dialog that
	 * onLoading, onSuccess and onFailure use.
	 */
	private void download(final MaterialView materialView, final MaterialBean materialBean) {
		httpHandler = materialBean.download(new RequestCallBack<File>() {
			
			private CustomDownloadDialog dialog;
			
			@Override
			public void onStart() {
				dialog = new CustomDownloadDialog(context, new DownloadDialogInterface() {
					
					@Override
					public void stopDownload() {
						// 用户手动停止下载需要删除文件 
						if (httpHandler != null) {
							httpHandler.cancel();
						}
						deleteFile();
						materialView.refreshProgressBar.setVisibility(View.GONE);
						materialView.downloadBtn.setVisibility(View.VISIBLE);
					}
				});
				dialog.show();
				super.onStart();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Integer division gives whole KB: current 512000 and total 1536000 bytes show
				// "500 / 1500KB".
				dialog.setContent(current/1024 + " / " + total/1024 + "KB");
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// After success the download button stays hidden along with the progress bar.
				materialView.refreshProgressBar.setVisibility(View.GONE);
				dialog.dismiss();
			}
			
			// Runs materialBean.delete on its own new thread.
			private void deleteFile() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						materialBean.delete();
					}
				}).start();
			}
			@Override
			public void onFailure(HttpException httpException, String e) {
				//下载失败删除文件
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// deleteFile starts a further thread, so the delete runs two threads away
						// from this callback.
						deleteFile();
					}
				}).start();
				materialView.refreshProgressBar.setVisibility(View.GONE);
				materialView.downloadBtn.setVisibility(View.VISIBLE);
				dialog.dismiss();
				Toast.makeText(context, "下载失败!", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	class DownloadBtnOnClickListener implements View.OnClickListener {
		
		private MaterialView materialView = null;
		private MaterialBean material;
		
		public DownloadBtnOnClickListener(MaterialView materialView, MaterialBean material) {
			this.materialView = materialView;
			this.material = material;
		}

		@Override
		public void onClick(View v) {
			// The progress bar replaces the button before the network check, so the row shows
			// progress while the dialog waits. Cancelling restores both.
			materialView.refreshProgressBar.setVisibility(View.VISIBLE);
			materialView.downloadBtn.setVisibility(View.GONE);
			if(Network.isWifi()){
				
				// Both branches queue the same download call on the thread service, passing a
				// Thread object as a plain Runnable.
				OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
					
					@Override
					public void run() {
						download(materialView,material);
					}
				}));
			}else{
				android.app.AlertDialog.Builder quiteBuilder = new android.app.AlertDialog.Builder(context);
				quiteBuilder.setTitle("运营商网络提示" );
				quiteBuilder.setMessage("您当前在运营商网络下,是否继续下载");
				quiteBuilder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
							
							@Override
							public void run() {
								download(materialView,material);
							}
						}));
					}
				});
				// Cancelling puts the row back as it was before the click: progress bar hidden,
				// download button shown.
				quiteBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						materialView.refreshProgressBar.setVisibility(View.GONE);
						materialView.downloadBtn.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
				quiteBuilder.create().show();
			}
			
		}
		
	}
	
}
