package com.neusoft.mobilelearning.train.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.onlinelearning.R;

/**
 * Class Name : EvaObjectLayout.java<br>
 * Description : 客观题展示（具体展示的题在Adapter中设定）<br>
 */
public class EvaObjectLayout extends LinearLayout {

	private TextView textView;
	private LinearLayout linearLayout;
	private Context context;

	public EvaObjectLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Method Name : initView<br>
	 * Description : 初始化客观题展示信息<br>
	 */
	private void initView() {
		// Attaching to this layout makes the inflated views its children, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.item_evaluate_objective,
				this, true);
		linearLayout = (LinearLayout) findViewById(R.id.lLayout);
		textView = (TextView) findViewById(R.id.item_eva_obj_txt_title);
	}

	/**
	 * Method Name : getLinearLayout<br>
	 * Description : 获取显示的题的选项的LinearLayout<br>
	 * 
	 * @return 显示的题的选项的LinearLayout
	 */
	public LinearLayout getLinearLayout() {
		// The adapter adds the option views for the question into this container.
		return linearLayout;
	}

	/**
	 * Method Name : getTextView<br>
	 * Description : 获取显示的题的TextView<br>
	 * 
	 * @return 显示的题的TextView
	 */
	public TextView getTextView() {
		return textView;
	}
}
