/*
 * Abstract activity that puts a custom title bar (rl_layout_title) on each subclass and offers
 * helpers to set its centre text and its left and right buttons. onCreate installs the title
 * layout, and each onStart calls the subclass's setTitleLayout, where those helpers are meant to
 * be used, so the title is set again on every start. Title views are looked up lazily by
 * initTitle, and a missing view shows up as a NullPointerException that the helpers turn into a
 * toast.
 */
package com.neusoft.learning.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.onlinelearning.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 标题基类
 *
 */
public  abstract class TitleBaseActivity extends BaseActivity{

	/**
	 * Set to the application context in onCreate, not to the activity itself.
	 */
	protected Context mContext;
	/**
	 * Static, so all subclass instances share one pool of five threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);

	        
	    //让标题栏生效，放在放置界面之前，,在子类实现中super() 在放置setContextView()之上  
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.rl_layout_title);
	        mContext = this.getApplicationContext();
	      
	    }  
	          
	    //在start里面实现setTitleLayout方法，该方法会调用setTitleName实现标题填充  
	    @Override
		protected void onStart() {
			super.onStart();
			setTitleLayout();
		}
	    
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    }
	  
	    @Override
	    public void  setContentView(int layoutID)
	    {
	    	super.setContentView(layoutID);
	    }
	    public ExecutorService getExecutor() {  
	        return executor;  
	    }  
	    private LinearLayout title_left,title_right;   //标题的左、右两栏，在rl_layout_title中已定义  
	    private TextView title_center;    
	    private ImageView title_left_img,title_right_img;   //各种图片  
	  
	    /**初始化标题栏的左边、中间、右三个部分*/
	    private void initTitle(){
	         // Any failure here, such as a ClassCastException when an id names a different view
	         // type, is only printed and leaves the fields as they were, or null.
	         try{  
	             title_left = (LinearLayout) findViewById(R.id.title_left);  
	             title_right = ( LinearLayout) findViewById(R.id.title_right);  
	            /**获取标题栏 布局中间视图**/
				title_center = (TextView) findViewById(R.id.title_center); 
				title_left_img = (ImageView) findViewById(R.id.title_left_img);   //左边图片  
	            title_right_img = (ImageView) findViewById(R.id.title_right_img);  //右边图片
	            
	         } catch (Exception e){
	        	 e.printStackTrace();
	         }  
	    } 
	      
	     /** * 设置标题中间文字 */
		public void setTitleName(String titleName){  
	          // Looks the views up on every call, unlike the button setters, which do so only
	          // while their image view is null.
	          initTitle();  
	         try{  
	             title_center.setText(titleName); 
	             
	         }catch(NullPointerException e){
	        	 Toast.makeText(this, "未知原因造成标题无法设置", Toast.LENGTH_SHORT).show();  
	             e.printStackTrace();  
	         }  
	     } 
	            
	    /**
	     * 设置标题左边按钮
	     *
	     */    
	    public void setleftOnClickListener(int id,View.OnClickListener l){
	       	  
	          if(title_left_img == null)
	               initTitle();
	        try{
	            // A null listener hides the left image with INVISIBLE, which keeps its space, and
	            // clears the click handler on the container.
	            if (l == null)  //传入监听器为null则隐藏标题栏左边图片。  
	            {  
	                title_left_img.setVisibility(View.INVISIBLE);
	                title_left.setOnClickListener(null);  
	            } 
	            else 
	            {  
	            title_left_img.setVisibility(View.VISIBLE);
	            title_left_img.setImageResource(id);  
	       	    title_left.setOnClickListener(l);  
				}  
	        } catch (NullPointerException e){
				Toast.makeText(this, "未知原因造成左上角按钮无法设置", Toast.LENGTH_SHORT).show();  
	            e.printStackTrace();  
	        }  
	    }  
	          
	    /**
	     * 设置标题右边按钮
	     */    
	    public void setRightOnClickListener(boolean isVisibility, int id,View.OnClickListener l ) {
	          if(title_right_img == null)
	               initTitle();
	          // Hiding uses GONE and changes only the image, so any listener set earlier on
	          // title_right stays attached.
	          if(!isVisibility){
	        	  title_right_img.setVisibility(View.GONE);
	          }
			 else{
				 try{
					 title_right_img.setVisibility(View.VISIBLE);
					 title_right_img.setImageResource(id);  
					 // The listener goes on the whole right container rather than the image, so a
					 // tap anywhere in it fires the listener.
					 title_right.setOnClickListener(l);  
		        } catch (NullPointerException e){  
		        	Toast.makeText(this, "未知原因造成右上角按钮无法设置", Toast.LENGTH_SHORT).show();  
		            e.printStackTrace();  
		        }  
			 } 
	    }  
	              
	    /** 设置本地数据 */
		public abstract void initWidget(Object parans);  
	          
	    /** * 设置标题布局,在setTitleName设置标题名称等属性,在Start方法中调用 */
		public  abstract void setTitleLayout();
	  
	          
	  
	}
