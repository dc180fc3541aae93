/*
 * Lists sign-in records, one row per SignBean showing the class name and sign-in time, and keeps
 * each row's text views in a SignView held in the row's tag.
 */
package com.neusoft.mobilelearning.train.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.mobilelearning.train.bean.SignBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 签到列表适配器
 */
public class SignListAdapter extends BaseAdapter {

    // 上下文
    private Context context;

    // 签到列表
    private List<SignBean> signBeanList;

    // 填充类
    private LayoutInflater layoutInflater;

    public SignListAdapter(Context context, List<SignBean> listinfoBeans) {
        this.context = context;
        this.signBeanList = listinfoBeans;
        layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * 更新视图
     * 
     * @param courseList
     */
    public void updateAdapter(List<SignBean> courseList) {
        // Only the list reference is swapped before the refresh, and a null list shows no rows
        // because getCount then returns zero.
        this.signBeanList = courseList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return signBeanList == null ? 0 : signBeanList.size();
    }

    public Object getItem(int position) {
        return signBeanList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        SignBean bean = signBeanList.get(position);
        SignView signView;
        // A recycled row without a tag is treated as new, so only rows built here, whose tag is
        // always a SignView, reach the cast below.
        if (convertView == null || convertView.getTag() == null) {
            signView = new SignView();
            // The row is inflated without a parent, so the layout params on the item layout's root
            // are not applied.
            convertView = layoutInflater.inflate(R.layout.sign_list_item, null);
            signView.name = (TextView) convertView
                    .findViewById(R.id.sign_list_item_name);
            signView.time = (TextView) convertView
                    .findViewById(R.id.sign_list_item_time);
            convertView.setTag(signView);
        } else {
            signView = (SignView) convertView.getTag();
        }

        String name = bean.getTrainClassName();
        signView.name.setText(name);
        signView.time.setText(bean.getSignTime());
        return convertView;
    }

    /**
     * 内部类 用于存放布局中控件的
     */
    class SignView {
        TextView name;
        TextView time;
    }
}
