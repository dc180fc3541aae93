/*
 * Shows a course's sections as rows, each with an id, resource type, title, size and a
 * learning-progress bar. Each row also has buttons whose visibility depends on local mode,
 * resource type, download status and network. The play button passes the section to
 * SectionAdapterCallback as web content for HTML5 or as video otherwise, then broadcasts a study
 * update; off Wifi, HTML5 playback first asks the user to confirm. The download button, after the
 * same kind of confirmation off Wifi, swaps itself for a spinner and runs download on the
 * application's thread service. download's callback shows a progress dialog with a stop action; on
 * success it reveals the play button, and on failure or stop it deletes the section's file and
 * restores the download button.
 */
package com.neusoft.mobilelearning.course.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.learning.base.BaseOnClickListener;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Network;
import com.neusoft.learning.view.CustomDownloadDialog;
import com.neusoft.learning.view.DownloadDialogInterface;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.callback.SectionAdapterCallback;
import com.neusoft.mobilelearning.mine.bean.SettingFactory;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 适配器类用于加载目录列表
 */
@SuppressLint({ "CutPasteId", "HandlerLeak" })
public class SectionAdapter extends BaseAdapter {
	// Time of the last download click in milliseconds; because it lives on the adapter, the
	// download listeners of all rows share one value.
	private long lastClickTime = 0;
	// Minimum gap in milliseconds between download clicks; clicks at 5000 and 5600 are only 600
	// apart, so the second one does not pass the check.
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private Context context;
	private List<SectionBean> sectionList;
	private LayoutInflater layoutInflater;
	private SectionAdapterCallback sectionAdapterCallback;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param courseBean
	 * @param sectionAdapterCallback
	 */
	public SectionAdapter(Context context, CourseBean courseBean,
			SectionAdapterCallback sectionAdapterCallback) {
		this.context = context;
		// Only the first courseware's sections are listed, so the course must contain at least one
		// courseware, or get(0) throws.
		this.sectionList = ((CourseWareBean) courseBean.getCourseWareListBean().getCourseWareList().get(0)).getSectionListBean().getSectionList();
		this.sectionAdapterCallback = sectionAdapterCallback;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * 更新适配器方法
	 * 
	 * @param sectionList
	 */
	public void updateAdapter(List<SectionBean> sectionList,
			String coursewareId, String coursewarePath, boolean isOnlyWifi) {
		// Replaces the list and asks the ListView to redraw, which rebuilds every row from the new
		// sections.
		this.sectionList = sectionList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return sectionList == null ? 0 : sectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return sectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 根据索引获取列表数据
		final SectionBean section = sectionList.get(position);
		// 获取布局
		convertView = layoutInflater.inflate(R.layout.content_list_item, null);
		// 创建视图
		final SectionView sectionView;
		if (convertView != null && convertView.getTag() != null) {
			// 复用
			sectionView = (SectionView) convertView.getTag();
		} else {
			// 新建
			sectionView = new SectionView();
			sectionView.id = (TextView) convertView
					.findViewById(R.id.content_list_item_id);
			sectionView.resType = (TextView) convertView
					.findViewById(R.id.content_list_item_style);
			sectionView.title = (TextView) convertView
					.findViewById(R.id.content_list_item_name);
			sectionView.time = (TextView) convertView
					.findViewById(R.id.content_list_item_time);
			sectionView.isDownload = (Button) convertView
					.findViewById(R.id.content_list_item_download_btn);
			sectionView.refreshProgressBar = (ProgressBar) convertView
					.findViewById(R.id.content_list_item_refresh);
			sectionView.noDownload = (Button) convertView
					.findViewById(R.id.content_list_item_download_grey_btn);
			sectionView.playBtn = (Button) convertView
					.findViewById(R.id.content_list_item_play);
			sectionView.noPlayBtn = (Button) convertView
					.findViewById(R.id.content_list_item_no_play);

			sectionView.processSeekBar = (SeekBar) convertView
					.findViewById(R.id.content_list_item_seekbar);

			sectionView.progress = (TextView) convertView
					.findViewById(R.id.content_list_item_schedule);

		}
		// 设置名称
		sectionView.id.setText(section.getSectionId());
		sectionView.title.setText(section.getTitle());
		sectionView.resType.setText("[" + section.getResType() + "]");
		sectionView.time.setText(section.getSize());
		// Progress is stored as text. It is parsed as a float, capped at 100 and truncated, so
		// "87.6" gives 87 and "150" gives 100, while null or empty leaves 0. Text that is not a
		// number makes parseFloat throw.
		int process = 0;
		if (section.getProcess() != null
				&& !"".equals(section.getProcess())) {
			float tempProcess = Float.parseFloat(section.getProcess());
			if (tempProcess > 100f) {
				tempProcess = 100f;
			}
			process = (int) tempProcess;
		}

		// 设置进度条状态
		if (!section.isFinish() && process < 100) {
			// 显示
			sectionView.progress.setVisibility(View.VISIBLE);
			// 设置文字
			sectionView.progress.setText(process+"%");

			// 设置进度条
			sectionView.processSeekBar.setVisibility(View.VISIBLE);
			// 设置进度条最大值
			sectionView.processSeekBar.setMax(100);
			// 设置当前进度
			sectionView.processSeekBar.setProgress(process);
		} else {
			// 显示
			sectionView.progress.setVisibility(View.VISIBLE);
			// Reached when the section is flagged finished or progress reaches 100. The bar is
			// filled, and the bean itself is marked finished with "1".
			sectionView.progress.setText("学习完成");
			// 设置进度条最大值
			sectionView.processSeekBar.setMax(100);
			// 设置当前进度
			sectionView.processSeekBar.setProgress(100);
			// 置为完成
			section.setFinish("1");
		}
		// In local mode nothing can be downloaded. HTML5 rows show only the grey play button, rows
		// with status "1" show the play button, and all other rows show the grey download button.
		if (OnLineLearningApplication.isLocal()) {
			if ("HTML5".equals(section.getResType())) {
				// 学习
				sectionView.noPlayBtn.setVisibility(View.VISIBLE);
				// 播放
				sectionView.playBtn.setVisibility(View.GONE);
				// 下载
				sectionView.isDownload.setVisibility(View.GONE);
				// 不可下载
				sectionView.noDownload.setVisibility(View.GONE);
			} else if ("1".equals(section.getStatus())) {
				// 学习
				sectionView.noPlayBtn.setVisibility(View.GONE);

				sectionView.playBtn.setVisibility(View.VISIBLE);
				// 下载
				sectionView.isDownload.setVisibility(View.GONE);
				// 不可下载
				sectionView.noDownload.setVisibility(View.GONE);
			} else {
				// 播放
				sectionView.playBtn.setVisibility(View.GONE);
				// 下载
				sectionView.isDownload.setVisibility(View.GONE);
				// 不可下载
				sectionView.noDownload.setVisibility(View.VISIBLE);
			}
		} else {
			// Online, HTML5 rows and rows with status "1" show the play button. Other rows show
			// the download button, unless the only-Wifi setting is on and the device is not on
			// Wifi; in that case the grey download button appears instead.
			if ("HTML5".equals(section.getResType())) {
				// 学习
				sectionView.noPlayBtn.setVisibility(View.GONE);
				// 播放
				sectionView.playBtn.setVisibility(View.VISIBLE);
				// 下载
				sectionView.isDownload.setVisibility(View.GONE);
				// 不可下载
				sectionView.noDownload.setVisibility(View.GONE);
			} else if ("1".equals(section.getStatus())) {
				// 学习
				sectionView.noPlayBtn.setVisibility(View.GONE);
				// 播放
				sectionView.playBtn.setVisibility(View.VISIBLE);
				// 下载
				sectionView.isDownload.setVisibility(View.GONE);
				// 不可下载
				sectionView.noDownload.setVisibility(View.GONE);
			} else {
				// 仅Wifi下载的设置下，非Wifi时不可下载
				if (SettingFactory.getSettingBean().isOnlyWifi() && !Network.isWifi()) {
					// 下载
					sectionView.isDownload.setVisibility(View.GONE);
					// 不可下载
					sectionView.noDownload.setVisibility(View.VISIBLE);
				} else {
					// 下载
					sectionView.isDownload.setVisibility(View.VISIBLE);
					// 不可下载
					sectionView.noDownload.setVisibility(View.GONE);
				}
			}
		}
		// 播放
		sectionView.playBtn.setOnClickListener(new BaseOnClickListener() {
			// HTML5 sections go to onSectionFromWeb and all others to onSectionFromVideo, and each
			// path ends with sendBroadStudy. Only the HTML5 path checks the network first.
			@Override
			public void onNoDoubleClick(View view) {
				// 判断section类型，区别处理
				if ("HTML5".equals(section.getResType())) {
					// 如果不是Wifi连接给出提示
					if (!Network.isWifi()) {
						// Off Wifi, the user must confirm before web playback starts; cancelling
						// just closes the dialog, so neither the callback nor the broadcast
						// happens.
						AlertDialog.Builder quiteBuilder = new AlertDialog.Builder(
								SectionAdapter.this.context);
						quiteBuilder.setTitle("运营商网络提示");
						quiteBuilder.setMessage("您当前在运营商网络下,是否继续观看");
						quiteBuilder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// 用于控制数据
										sectionAdapterCallback
												.onSectionFromWeb(section);
										sendBroadStudy();// 发送广播
									}

								});
						quiteBuilder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								});

						quiteBuilder.create().show();
					} else {

						// 用于控制数据
						sectionAdapterCallback.onSectionFromWeb(section);
						sendBroadStudy();// 发送广播
					}
				} else {
					sectionAdapterCallback.onSectionFromVideo(section);
					sendBroadStudy();// 发送广播
				}
			}
		});
		// 下载
		sectionView.isDownload
				.setOnClickListener(new DownloadBtnOnClickListener(sectionView,
						section));
		return convertView;
	}

	/**
	 * 发送广播消息
	 */
	private void sendBroadStudy() {
		// 发送广播更新数据
		Intent intent = new Intent("com.cn.mobilelearning.course_study_update_receiver");
		// 传递数据
		intent.putExtra("studyTime", 1);
		// Any receiver registered for this action gets a studyTime of 1 each time playback starts.
		context.sendBroadcast(intent);
	}

	// Holds one row's views and its section, so a click can toggle that row's buttons and start
	// that section's download.
	class DownloadBtnOnClickListener implements View.OnClickListener {
		private SectionView sv = null;
		private SectionBean svo;

		public DownloadBtnOnClickListener(SectionView sv, SectionBean svo) {
			this.sv = sv;
			this.svo = svo;
		}

		@Override
		public void onClick(View view) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// lastClickTime moves forward, and onNoDoubleClick is called, only when more than
			// MIN_CLICK_DELAY_TIME has passed since the last accepted click.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				this.onNoDoubleClick(view);

			}
			// 如果是wifi，直接下载
			if (Network.isWifi()) {
				// On Wifi the download starts at once: the button is swapped for the spinner on
				// the clicking thread, and download then runs on the application's thread service.
				sv.isDownload.setVisibility(View.GONE);
				sv.refreshProgressBar.setVisibility(View.VISIBLE);
				OnLineLearningApplication.getThreadService().execute(
						new Thread(new Runnable() {
							@Override
							public void run() {
								download(sv, svo);
							}
						}));
			} else {
				// Off Wifi, the same steps run only after the user confirms; cancelling leaves the
				// row as it was.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SectionAdapter.this.context);
				builder.setTitle("运营商网络提示");
				builder.setMessage("您当前在运营商网络下,是否继续下载");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sv.isDownload.setVisibility(View.GONE);
						sv.refreshProgressBar.setVisibility(View.VISIBLE);
						OnLineLearningApplication.getThreadService().execute(
								new Thread(new Runnable() {
									@Override
									public void run() {
										Log.i("调用下载时间", new Date().toString());
										download(sv, svo);
									}
								}));
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}

		public void onNoDoubleClick(View view) {

		}

	}

	/**
	 * 下载课件
	 * 
	 * @param sectionView
	 * @param sectionBean
	 */
	private void download(final SectionView sectionView,
			final SectionBean sectionBean) {
		// Each download keeps its own handler, so stopDownload cancels this row's download.
		final AtomicReference<HttpHandler<File>> handlerRef = new AtomicReference<HttpHandler<File>>();
		// sectionBean.download returns the handler stored here. The callbacks below drive a
		// progress dialog and this row's spinner and buttons.
		handlerRef.set(sectionBean.download(new RequestCallBack<File>() {
			// 等待下载进度条
			private CustomDownloadDialog dialog;
			
			@SuppressWarnings("static-access")
			@Override
			public void onStart() {
				// The dialog's stop action cancels this download, puts the download button back in
				// place of the spinner and deletes the section's file.
				dialog = new CustomDownloadDialog(context,
						new DownloadDialogInterface() {

							@Override
							public void stopDownload() {
								// The reference is filled only after sectionBean.download has
								// returned, so a stop before that finds null and cancels nothing.
								HttpHandler<File> ownHandler = handlerRef.get();
								if (ownHandler != null) {
									ownHandler.cancel();
								}
								sectionView.refreshProgressBar
										.setVisibility(View.GONE);
								sectionView.isDownload
										.setVisibility(View.VISIBLE);
								deleteFile();
							}
						});
				dialog.show();
				super.onStart();
			}
			
			/**
			 * 删除文件
			 */
			private void deleteFile() {
				// delete runs on its own thread, so the caller does not wait for the file removal.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						sectionBean.delete();
					}
				});
				thread.start();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				// Bytes are shown as whole kilobytes: 1536000 of 5120000 bytes shows "1500 / 5000
				// KB".
				dialog.setContent(new StringBuilder()
						.append((int) (current / 1024.0)).append(" / ")
						.append((int) (total / 1024.0)).append(" KB")
						.toString());
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The download button was hidden when the download began, so on success the play
				// button takes its place.
				sectionView.refreshProgressBar.setVisibility(View.GONE);
				sectionView.playBtn.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The partial file is deleted in the background while the row goes back to the
				// download button and a toast reports the failure.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						deleteFile();
					}
				});
				thread.start();
				sectionView.refreshProgressBar.setVisibility(View.GONE);
				sectionView.isDownload.setVisibility(View.VISIBLE);
				dialog.dismiss();
				Toast.makeText(context, "下载失败!", Toast.LENGTH_LONG).show();
			}
		}));
	}

	/**
	 * 视图
	 */
	class SectionView {
		// 条目ID
		TextView id;
		// 条目类型
		TextView resType;
		// 条目名称
		TextView title;
		// 条目大小
		TextView time;
		// 是否可下载
		Button isDownload;
		// 下载中按钮
		ProgressBar refreshProgressBar;
		// 不可下载按钮
		Button noDownload;
		// 播放按钮
		Button playBtn;
		// 不可播放按钮
		Button noPlayBtn;
		// 进度文字
		TextView progress;
		// 进度条
		SeekBar processSeekBar;
	}
}
