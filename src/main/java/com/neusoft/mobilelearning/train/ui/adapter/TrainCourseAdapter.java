/*
 * Lists the courses of one training class, one row per TrainingCourseBean with name, time,
 * lecturer and an assessment icon. A tap opens TrainCourseDetailaActivity with that course's bean
 * as an Intent extra. Which icon shows depends on each course's assessmentStatus, but a class
 * optStatus of 1 hides both icons on every row.
 */
package com.neusoft.mobilelearning.train.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.learning.base.BaseOnClickListener;
import com.neusoft.mobilelearning.train.bean.TrainingClassBean;
import com.neusoft.mobilelearning.train.bean.TrainingCourseBean;
import com.neusoft.mobilelearning.train.ui.activity.TrainClassDetailActivity;
import com.neusoft.mobilelearning.train.ui.activity.TrainCourseDetailaActivity;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 培训班课程列表的适配器
 */
public class TrainCourseAdapter extends BaseAdapter{
    //上下文
    private Context ctx;
    
    //填充类
    private LayoutInflater layoutInflater;
    
    //数据列表
    private List<TrainingCourseBean> dataList;
    
    //培训班界面实体类对象
    private TrainingClassBean trainingClassBean;

    public TrainCourseAdapter(Context ctx,List<TrainingCourseBean> dataList,TrainingClassBean trainingClassBean) {
        this.ctx = ctx;
        this.dataList = dataList;
        this.trainingClassBean = trainingClassBean;
        layoutInflater = LayoutInflater.from(this.ctx);
    }
    
    @Override
    public int getCount() {
        // A null list shows no rows.
        return dataList == null ? 0 : dataList.size();

    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获得对应position的实体类对象
        final TrainingCourseBean bean = dataList.get(position);
        
        ViewHolder viewHolder;
        
        //判断convertView是否存在，如果存在就不重新创建page，重复利用
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder)convertView.getTag();
        }else {
            viewHolder = new ViewHolder();
            //加载page布局
            convertView = layoutInflater.inflate(R.layout.adapter_item_layout_traincourse, null);
            viewHolder.name = (TextView)convertView.findViewById(R.id.tvClassName);
            viewHolder.time = (TextView)convertView.findViewById(R.id.tvTime);
            viewHolder.teacher = (TextView)convertView.findViewById(R.id.tvTeacher);
            viewHolder.assess = (ImageView)convertView.findViewById(R.id.assess);
            viewHolder.complete = (ImageView)convertView.findViewById(R.id.complete);
        }
        
        viewHolder.name.setText(bean.getName());
        viewHolder.time.setText(bean.getCourseTime());
        viewHolder.teacher.setText("讲师："+bean.getTeacher());
        
        // An empty status shows neither icon. "0" reveals the assess icon, "1" the complete icon,
        // and any other number leaves both as the layout set them; the status must parse as an
        // integer.
        if (!"".equals(bean.getAssessmentStatus())) {
            int assessmentStatus = Integer.valueOf(bean.getAssessmentStatus());
            switch (assessmentStatus) {
            case 0:
                viewHolder.assess.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.complete.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
        
        // optStatus is checked for every row and wins over the status above: for example, status
        // "0" with optStatus "1" shows no icon.
        if(1 == Integer.valueOf(trainingClassBean.getOptStatus())){
            viewHolder.assess.setVisibility(View.GONE);
            viewHolder.complete.setVisibility(View.GONE);
        }
        
        // Each getView sets a new listener that captures this row's bean. The extra key is the
        // TrainClassDetailActivity class name, which TrainCourseDetailaActivity reads back in
        // initData.
        convertView.setOnClickListener(new BaseOnClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        //跳转到培训班课程页面
                        Intent intent=new Intent(ctx, TrainCourseDetailaActivity.class);
                        //传递课程实体类
                        intent.putExtra(TrainClassDetailActivity.class.getName(), bean);
                        //直接跳转
                        ctx.startActivity(intent);
                    }
                });
        
        return convertView;
    }
    
    /**
     * 内部类 用于存放布局中控件的
     */
    class ViewHolder{
        TextView name;
        TextView time;
        TextView teacher;
        ImageView assess;
        ImageView complete;
        ImageView needless;
    }

}
