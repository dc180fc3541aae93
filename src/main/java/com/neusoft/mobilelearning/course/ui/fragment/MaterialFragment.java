/*
 * Shows a course's material list and opens a chosen item. onCreateView injects the views, and
 * initData fetches the list from the CourseBean's MaterialListBean on the application's thread
 * service. The result is posted through the Handler, so a MaterialAdapter is built or the no-data
 * text is shown on the Handler's thread. A click first tries openFile on the item's path under
 * external storage, and if that returns false it tries the same package's launch intent instead.
 */
package com.neusoft.mobilelearning.course.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialListBean;
import com.neusoft.mobilelearning.course.ui.adapter.MaterialAdapter;
import com.neusoft.mobilelearning.mine.bean.SettingFactory;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.List;

/**
 * 课件列表界面 
 *
 */
@SuppressLint({"NewApi", "HandlerLeak", "ValidFragment"})
public class MaterialFragment extends Fragment {

    /**
     * contentView
     */
    private View materialView;

    /**
     * 课件目录 
     */
    @ViewInject(R.id.material_fragment_listview)
    private ListView listView;
    
    /**
     * MaterialAdapter 
     */
    private MaterialAdapter materialAdapter;
    
    // Held in a field so the posted UI callbacks can dismiss it once the fetch ends.
    private CustomProgressDialog progressDialog;

    // Course whose material list is loaded; set only by the constructor.
    private CourseBean courseBean;

    // Shown in place of the list when the fetch fails or yields no items.
    @ViewInject(R.id.material_fragment_notdata)
    private TextView noDataText;

    /**
     * handler
     */
    private Handler handler = new Handler();

    public MaterialFragment(Context context, CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        materialView = inflater.inflate(R.layout.material_fragment, container,
                false);
        // Fills the @ViewInject fields and registers the @OnItemClick method; it must run before
        // initData touches listView and noDataText.
        ViewUtils.inject(this, materialView);
        Log.i(MaterialFragment.class.getName(), "onCreateView");
        initData();
        Log.i(MaterialFragment.class.getName(), "initData");
        return materialView;
    }

    private void initData() {
        progressDialog = Utils.getProgressDialog(getActivity(), "正在获取资料列表...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The Runnable is wrapped in a Thread object, but it is the application's thread service
        // that executes it.
        OnLineLearningApplication.getThreadService().execute(
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            MaterialListBean materialListBean = courseBean
                                    .getMaterialListBean();
                            // A null list bean is only logged and is then treated as no data, so
                            // the UI still reaches the empty state.
                            if (materialListBean == null) {
                                Log.e(MaterialFragment.class.getName(),
                                        "materialListBean is null");
                            }
                            final List<MaterialBean> materialList = materialListBean == null
                                    ? null : materialListBean.next();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Each load builds a new adapter. The only-Wi-Fi setting is
                                    // read once here and passed in as a boolean value.
                                    if (materialList != null && materialList.size() != 0) {
                                        noDataText.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        materialAdapter = new MaterialAdapter(
                                                getActivity(), materialList, SettingFactory.getSettingBean().isOnlyWifi());
                                        listView.setAdapter(materialAdapter);
                                    } else {
                                        noDataText.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } catch (BaseException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // On BaseException the list is hidden and the no-data text
                                    // shown, along with the failure toast.
                                    noDataText.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "获取资料列表失败!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }));
    }

    // A downloaded material opens read-only through openFile. Otherwise the click launches the
    // named package's main screen, or shows a toast when no launch intent exists.
    @OnItemClick(R.id.material_fragment_listview)
    public void onListViewItemClicked(AdapterView<?> adapter, View view,
            int position, long id) {
        // The path is the external storage root joined directly to getFileNameWithPath, with no
        // separator added. For example, a root of /sdcard and a name of /course/a.doc give
        // /sdcard/course/a.doc, so the name has to begin with a separator.
        MaterialBean material = (MaterialBean) adapter.getItemAtPosition(position);
        if (openFile(getActivity(), Environment.getExternalStorageDirectory() + material.getFileNameWithPath())) {
            return;
        }
        Intent intent = getActivity().getPackageManager()
                .getLaunchIntentForPackage("cn.wps.moffice_eng");
        if(intent != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "哟，赶紧下载安装wps office吧", Toast.LENGTH_LONG).show();
        }
    }
    
    // Returns true only when the file exists and starting the activity did not throw
    // ActivityNotFoundException. A missing file or a missing target activity returns false and
    // leaves the fallback to the caller.
    public static boolean openFile(Context context, String path) {
        
        boolean ret = true;
        
        Intent intent=new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode","ReadOnly");//以只读方式打开 
        bundle.putBoolean("SendCloseBroad", true);//关闭时发送广播 
        bundle.putString("ThirdPackage", "com.neusoft.onlinelearning");//第三方包名 
        bundle.putBoolean("ClearBuffer", true);//清除缓存 
        bundle.putBoolean("ClearTrace", true);//清除痕迹
        // NEW_TASK lets the intent start from any Context, since this static method is not tied to
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Targets one explicit activity class in the named package, so no chooser appears and the
        // start throws if that class is absent.
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice_eng.documentmanager.PreStartActivity");
            
        File file = new File(path);
        if ( null == file ) {
            ret = false;
        } else {
            if ( false == file.exists() ) {
                ret = false;
            } else {
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                intent.putExtras(bundle);
                try{  
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
        }
            
        return ret;        
    }
}
