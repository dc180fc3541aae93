/*
 * Shows the employee name and number from the launching intent, enables the start button only for
 * three exam statuses, and on click compares the typed text with the sverPassWord extra. A match
 * opens ExamDetailActivity with the exam's id and limits, then closes this screen. A mismatch only
 * shows a toast. onCreate must run init before setListener, because the listener goes on the
 * button that init looks up.
 */
package com.neusoft.mobilelearning.exam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.onlinelearning.R;

/**
 * 类名称：ExamTextActivity<br>	
 * 类描述：考试密码输入页<br>
 * 类备注：<br>
 */
public class ExamTextActivity extends TitleBaseActivity {
	/**
	 * Deserialized from the intent under the ExamListActivity class name as key, and read again in
	 * the click handler to fill the next screen's extras.
	 */
	private ExamBean examBean;
	private EditText edit1 = null;
	private TextView name = null;
	private TextView number = null;
	private Button start = null;
	private String passWord = "";
	private String sverPassWord  = "";
	private String nameStr = "";
	private String numberStr  = "";
	private String examStartTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_text);
		init();// 初始化
		setListener();// 设置监听器
	}

	/**
	 * 初始化
	 */
	private void init() {
		OnLineLearningApplication.WriteStringToFile("输入密码页！");
		edit1 = (EditText) findViewById(R.id.editText1);
		name = (TextView) findViewById(R.id.name);// 员工姓名
		number = (TextView) findViewById(R.id.numberStr);// 身份证号
		start = (Button) findViewById(R.id.button);// 开始考试按钮
		// getExtras returns null when the intent carries no extras, so the launcher has to supply
		// name, num and sverPassWord.
		Bundle bun = getIntent().getExtras();
		//获取姓名、编号和考试密码
		nameStr = bun.getString("name");
		numberStr = bun.getString("num");
		sverPassWord = bun.getString("sverPassWord");
		examBean = (ExamBean)getIntent().getSerializableExtra(ExamListActivity.class.getName());
		name.setText(nameStr);
		number.setText(numberStr);
		// 考试状态为2、3、5时可以开始考试
		switch (Integer.valueOf(examBean.getExamStatus())) {
			case ExamBean.EXAM_STATUS_WAIT:
			case ExamBean.EXAM_STATUS_EXAMING:
			case ExamBean.EXAM_STATUS_EXAMED:
				start.setBackgroundResource(R.drawable.exam_button_start2);
				start.setEnabled(true);
				break;
			// Any other status leaves the button disabled with the inactive drawable, so the click
			// listener cannot fire.
			default:
				start.setBackgroundResource(R.drawable.exam_button_start1);
				start.setEnabled(false);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initWidget(Object obj) {

	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 *  输入密码与考试密码相同进入考试，否则提示密码错误
				 */
				passWord = edit1.getText().toString();
				Log.e("考试密码","sverPassWord received");
				// Exact, case-sensitive String.equals. If sverPassWord is null, no typed text
				// matches, because equals with a null argument returns false.
				if(!passWord.equals(sverPassWord))
				  Toast.makeText(ExamTextActivity.this, "您输入的密码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
				else {
				  Intent intent = new Intent();
	              intent.setClass(ExamTextActivity.this,ExamDetailActivity.class);
	              //考试id用于获取考试内容
	              intent.putExtra("instanceId", "");
	              intent.putExtra("examId", examBean.getExamId());
	              //用于答卷成功信息展示
	              intent.putExtra("ContinueTime", examBean.getContinueTime());
	              intent.putExtra("examName", examBean.getExamName());
	              intent.putExtra("endTime", examBean.getEndTime());
	              // The counts become strings by concatenation with an empty string, so they
	              // travel as String extras.
	              intent.putExtra("answerNumber", examBean.getAnswerNumber()+"");
	              intent.putExtra("userAnswerNumber", examBean.getUserAnswerNumber()+"");
	              // "0" is the value ExamPagerAdapter treats as answerable; any other value makes
	              // questions read-only.
	              intent.putExtra("fType", "0");//是否仅查看，仅查看不能更改
	              ExamTextActivity.this.startActivity(intent);
	              // Finishing removes the password page, so leaving the exam does not return here.
	              ExamTextActivity.this.finish();
				}
			}
		});
	}
	@Override
	public void setTitleLayout() {
		this.setTitleName("考试详情");
		this.setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ExamTextActivity.this.finish();
			}
		});
	}
}
