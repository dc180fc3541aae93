/*
 * Runs the login screen: credentials, an online or offline choice, and after five failed attempts
 * a drawn verification code. A login tap runs AutoLoginThread on the application's thread service,
 * which logs in through the AuthBean from AuthFactory and posts a result code to handler, which
 * updates the views or opens HomeActivity. loginFailCount and checkNum are static and shared; a
 * second thread reports the version text through the same handler.
 */
package com.neusoft.mobilelearning.auth.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.UserFactory;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.utils.CommonUtils;
import com.neusoft.learning.utils.Network;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.auth.bean.AuthBean;
import com.neusoft.mobilelearning.auth.bean.AuthFactory;
import com.neusoft.mobilelearning.auth.ui.verificationcode.CheckUtil;
import com.neusoft.mobilelearning.auth.ui.verificationcode.CheckView;
import com.neusoft.mobilelearning.home.ui.activity.DownwardCompatible;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.onlinelearning.R;

@ContentView(R.layout.login_rx)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_user)
	private EditText userNameEdit;
	@ViewInject(R.id.login_password)
	private EditText passwordEdit;
	@ViewInject(R.id.login_btn)
	private Button loginBtn;

	@ViewInject(R.id.checkView)
	private CheckView checkView;

	/**
	 * Code currently drawn in checkView; replaced by initCheckNum and compared with the typed
	 * input in loginOnClick.
	 */
	private static int[] checkNum;

	@ViewInject(R.id.checkTest)
	private EditText checkTest;

	@ViewInject(R.id.verification_code)
	private LinearLayout verificationCode;

	/**
	 * Starts at 1 and rises by one per failed attempt, so after five failures it is 6 and the > 5
	 * checks demand the verification code.
	 */
	private static int loginFailCount = 1;

	// 网络状态
	private Network network = new Network();

	private CustomProgressDialog progressDialog;

	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_FAIL = 1;
	private static final int UPLOAD_FAIL = 2;
	private static final int GET_VERSONNAME_SUCCESS = 3;

	@ViewInject(R.id.ref)
	private TextView ref;

	@ViewInject(R.id.version_name)
	private TextView version;

	private PackageManager packageManager;

	/** 在线与离线登录方式切换 */
	@ViewInject(R.id.login_online)
	public RadioButton onLineRadio;
	@ViewInject(R.id.login_offline)
	public RadioButton offLineRadio;
	@ViewInject(R.id.login_style)
	public RadioGroup radioGroup;

	// 点击登录按钮触发事件
	@OnClick(R.id.login_btn)
	public void loginOnClick(View view) {
		// Checks run in order: empty fields, network, then the code once loginFailCount exceeds 5;
		// only when all pass does AutoLoginThread start. A wrong code shakes the input without
		// raising the count.
		if ("".equals(userNameEdit.getText().toString())
				|| "".equals(passwordEdit.getText().toString())) {
			Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 当前网络不可用
			if (!Network.isNetworkAvailable(this)) {
				Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = Utils.getProgressDialog(this, "正在登录...");
				progressDialog.show();
				// 判断是否登录失败次数超过5次
				if (loginFailCount > 5) {
					// 获取用户输入的验证码信息
					String userInput = checkTest.getText().toString();
					boolean isAuto = CheckUtil.checkNum(userInput, checkNum);
					if (isAuto) {
						// 开线程登录
						OnLineLearningApplication.getThreadService().execute(
								new AutoLoginThread());
					} else {
						// 验证码错误
						progressDialog.dismiss();
						// 失败给出错误提示动画
						donghua(checkTest);
					}
				} else {
					// 登录
					OnLineLearningApplication.getThreadService().execute(
							new AutoLoginThread());
				}
			}
		}
	}

	/**
	 * Fills the user name from the stored user and the password from shared preferences only when
	 * that user has a password, sets online mode for AuthFactory, and starts the version thread.
	 */
	private void initData() {
		UserBean bean = UserFactory.getExistUserBean();
		String userName = bean.getUserName();
		String pwd = bean.getPassword();
		ref.getPaint().setFakeBoldText(true);
		if (userName == null) {
			userNameEdit.setText("");
		} else {
			userNameEdit.setText(userName);
		}
		if (pwd == null) {
			passwordEdit.setText("");
		} else {
			// The field gets the text that handler saves under "password" on LOGIN_SUCCESS, not
			// the bean's own password value.
			passwordEdit.setText(CommonUtils.getValueOfSharedPreferences(
					this, "password", ""));
		}
		OnLineLearningApplication.setLocal(false);

		GetVersonNameThread getVersonNameThread = new GetVersonNameThread();
		new Thread(getVersonNameThread).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 如果登录页面展示了进度条，隐藏它
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case LOGIN_SUCCESS:
				CommonUtils.addToSharedPreferences(LoginActivity.this,
						"password", passwordEdit.getText().toString());
				OnLineLearningApplication.WriteStringToFile("登录页，登录成功！");
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, HomeActivity.class);
				LoginActivity.this.startActivity(intent);
				finish();
				break;
			case LOGIN_FAIL:
				Toast.makeText(LoginActivity.this, "用户名或密码错误!",
						Toast.LENGTH_SHORT).show();
				// The thread raises the count before sending, so on the fifth failure it is
				// already 6: the code row appears with a fresh code and an empty input.
				if (loginFailCount > 5) {
					verificationCode.setVisibility(View.VISIBLE);
					initCheckNum();
					checkTest.setText(null);
				}
				break;
			case GET_VERSONNAME_SUCCESS:
				version.setText((String) msg.obj);
				break;
			case UPLOAD_FAIL:
				Toast.makeText(LoginActivity.this, "数据更新失败!",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// RadioGroup选项改变监听事件
	private RadioGroup.OnCheckedChangeListener radioGroupOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// AuthFactory.getAuthBean reads this flag on each login: true gives AuthLocalBean,
			// false gives AuthRemoteBean.
			if (checkedId == onLineRadio.getId()) {
				OnLineLearningApplication.setLocal(false);
			} else if (checkedId == offLineRadio.getId()) {
				OnLineLearningApplication.setLocal(true);
			}
		}
	};

	// RadioGroup选项设置监听器
	private void setListener() {
		radioGroup
				.setOnCheckedChangeListener(radioGroupOnCheckedChangeListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because initData, setListener and initCheckNum all use injected views.
		ViewUtils.inject(this);
		initData();// 初始化用户名、密码和版本信息
		setListener();// RadioGroup选项设置监听器
		initCheckNum();
		/**
		 * 在后台线程中执行旧版本兼容处理
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownwardCompatible.execute();
			}
		}).start();
	}

	@Override
	protected void onStop() {
		// Once the screen has stopped, five new failures are needed before loginFailCount demands
		// the code again.
		loginFailCount = 1;
		super.onStop();
	}

	/**
	 * 生成随机数的点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.checkView)
	public void checkViewOnClick(View view) {
		initCheckNum();

	}

	/**
	 * 刷新验证码的点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.ref)
	public void refOnClick(View view) {
		initCheckNum();

	}

	/**
	 * 初始化验证码的方法
	 */
	public void initCheckNum() {
		// 获取验证码字
		checkNum = CheckUtil.getCheckNum();
		// 设置验证码到视图
		checkView.setCheckNum(checkNum);
		// 重画验证码图片
		checkView.invaliChenkNum();
	}

	/**
	 * Plays the shake animation on the given view; loginOnClick uses it on the code input.
	 */
	public void donghua(View view) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);// 加载动画资源文件
		view.startAnimation(shake); // 给组件播放动画效果
	}

	/**
	 * 新建的登录线程
	 * 
	 */
	class AutoLoginThread extends Thread {
		/**
		 * Runs as a plain Runnable on the thread service. The AuthBean is fetched per attempt, so
		 * a mode switch between taps applies; a false result and a BaseException both count as a
		 * failure and send LOGIN_FAIL.
		 */
		public void run() {
			Message msg = new Message();
			try {
				AuthBean authBean = AuthFactory.getAuthBean();
				boolean loginRet = authBean.login(
						userNameEdit.getText().toString(), passwordEdit
								.getText().toString());
				if (loginRet) {
					try {
						msg.what = LOGIN_SUCCESS;
						handler.sendMessage(msg);
					} catch (Exception e) {
						loginFailCount++;
						msg.what = UPLOAD_FAIL;
						handler.sendMessage(msg);
					}
				} else {
					loginFailCount++;
					msg.what = LOGIN_FAIL;
					handler.sendMessage(msg);
				}
			} catch (BaseException e) {
				loginFailCount++;
				msg.what = LOGIN_FAIL;
				handler.sendMessage(msg);
			}
		};
	}

	// 获取程序版本号
	String versionName;

	// 获取版本号
	class GetVersonNameThread extends Thread {
		/**
		 * Sends a label, the current view text and versionName joined by spaces. VERSON_CODE 1, 2
		 * and 3 each pick a label, and any other number gets the label of 3. For example, code 2
		 * with versionName 1.0 gives the code-2 label, the view text, then 1.0. If the package is
		 * not found, nothing is sent.
		 */
		public void run() {
			Message msg = new Message();
			try {
				packageManager = getPackageManager();
				versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
				String api = "";
				switch (Integer.parseInt(OnLineLearningApplication.VERSON_CODE)) {
				case 1:
					api = "外网";
					break;
				case 2:
					api = "内网";
					break;
				case 3:
					api = "本地";
					break;
				default:
					api = "本地";
					break;
				}
				msg.obj = api + " " + version.getText() + " " + versionName;
				msg.what = GET_VERSONNAME_SUCCESS;
				handler.sendMessage(msg);
			} catch (PackageManager.NameNotFoundException e) {
			}
		};
	}
}
