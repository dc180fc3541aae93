/*
 * Base for home-screen type icons: a vertical, centred LinearLayout with an image above a title,
 * both read from TypeIconDeclare XML attributes. The constructor builds the two children, then
 * applies the attributes, then attaches a click listener only if the icon is marked open. A click
 * goes to doClickForLocal or doClickForRemote depending on the local-mode flag. Both default to
 * throwing UnsupportException, which the listener turns into a toast, so subclasses override just
 * the mode they support.
 */
package com.neusoft.mobilelearning.home.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.exception.UnsupportException;
import com.neusoft.onlinelearning.R;

/**
 * 所有类型显示View的基类
 * 考试：院校考试、企业考试
 * 问卷调查
 */
public abstract class BaseTypeIconView extends LinearLayout {
    //真实的上下文环境
    protected Context context;
    //ImageView控件
    private ImageView imageView;
    //TextView控件
    private TextView textView;
    //有效状态下的图片ID
    private int effectiveImageResourcesId;
    //无效状态下的图片ID
    private int invalidImageResourcesId;
    //图样状态（true是有效状态，false是无效状态）
    private boolean isOpen;
    //标题名称
    private String titleName;
    //判断是否是本地模式下运行
    protected boolean isLocalLogin = OnLineLearningApplication.isLocal();

    /**
     * 构造方法
     *
     * @param context 真实主体环境
     * @param attrs   xml中配置的TypedArray
     */
    public BaseTypeIconView(Context context, AttributeSet attrs) {
        // initLayout must run before deployIconImage, which sets the image and text on the views
        // initLayout creates. deployIconImage must run before deployIconClick, which reads isOpen.
        // isLocalLogin is read once by its field initializer, so a later mode change does not
        // affect an existing view.
        super(context, attrs);
        //真实环境赋值
        this.context = context;
        //初始化Layout
        initLayout();
        //配置icon图像
        deployIconImage(context, attrs);
        //配置点击事件
        deployIconClick();
    }

    /**
     * 初始化Layout
     */
    private void initLayout() {
        //设置为垂直方向，并且居中
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        //创建一个ImageView
        imageView = new ImageView(context);
        //设置imageView排版参数
        LinearLayout.LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(imageParams);
        //将ImageView添加到父类Layout中去
        this.addView(imageView);

        //创建一个TextView
        textView = new TextView(context);
        //设置textView排版
        LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // 18px gap between the image and the title.
        textParams.setMargins(0,18,0,0);
        textView.setLayoutParams(textParams);
        //设置字体颜色
        textView.setTextColor(context.getResources().getColor(android.R.color.black));
        //设置字体大小
        textView.setTextSize(18);
        //将textView添加到父类Layout中去
        this.addView(textView);
    }

    /**
     * 配置icon图像
     *
     * @param context 真实主体环境
     * @param attrs   xml中配置的TypedArray
     */
    private void deployIconImage(Context context, AttributeSet attrs) {
        // Attributes are read by index in TypeIconDeclare's order: 0 is the open-state image, 1
        // the closed-state image, 2 the open flag (defaulting to true) and 3 the title. A missing
        // image falls back to ic_launcher, and a missing title leaves the text null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypeIconDeclare);
        effectiveImageResourcesId = typedArray.getResourceId(0, R.drawable.ic_launcher);
        invalidImageResourcesId = typedArray.getResourceId(1, R.drawable.ic_launcher);
        titleName = typedArray.getString(3);
        isOpen = typedArray.getBoolean(2, true);
        // Recycling must come after the last read, because the array cannot be used afterwards.
        typedArray.recycle(); //回收
        if (isOpen) {
            setImage(effectiveImageResourcesId);
        } else {
            setImage(invalidImageResourcesId);
        }
        textView.setText(titleName);
    }

    /**
     * 配置点击事件
     */
    private void deployIconClick() {
        // A closed icon gets no listener, so clicks on it do nothing and neither handler runs.
        if (this.isOpen) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLocalLogin) {
                        //为本地状态下配置
                        try {
                            doClickForLocal();
                        } catch (UnsupportException e) {
                            e.printStackTrace();
                            // The toast asks the user to switch to online login, since the
                            // subclass offers no local action.
                            Toast.makeText(context, "请切换到在线登录后使用本功能!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //为在线状态下配置
                        try {
                            doClickForRemote();
                        } catch (UnsupportException e) {
                            e.printStackTrace();
                            // Mirror case: the toast asks the user to switch to offline login when
                            // no online action exists.
                            Toast.makeText(context, "请切换到离线登录后使用本功能!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * 在本地状态下点击
     *
     * @throws UnsupportException
     */
    protected void doClickForLocal() throws UnsupportException {
        throw new UnsupportException();
    }

    /**
     * 在在线状态下点击
     *
     * @throws UnsupportException
     */
    protected void doClickForRemote() throws UnsupportException {
        throw new UnsupportException();
    }

    /**
     * 设置IamgeView图像的方法
     *
     * @param resourcesId
     */
    private void setImage(int resourcesId) {
        imageView.setImageResource(resourcesId);
    }

    /**
     * 设置ImageView图像可显示
     *
     * @param isVisible
     */
    public void setImageVisible(boolean isVisible) {
        if (isVisible) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            // Showing the views again restores the title from titleName; GONE also frees the
            // views' layout space.
            textView.setText(titleName);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }
}
