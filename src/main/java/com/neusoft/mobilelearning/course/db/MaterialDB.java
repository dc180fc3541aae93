package com.neusoft.mobilelearning.course.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;

import java.util.List;

public class MaterialDB {
    
    private DbUtils materialUtils;
    private DbUtils.DaoConfig materialDaoConfig = new DbUtils.DaoConfig(
            OnLineLearningApplication.getInstance()
                    .getApplicationContext());
    
    public MaterialDB() {
        // The name comes from DiscussionDB, so materials share one database file with discussions.
        materialDaoConfig.setDbName(DiscussionDB.class.getName());
        materialUtils = DbUtils.create(materialDaoConfig);
        try
        {
            materialUtils.createTableIfNotExist(DiscussionBean.class);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 保存数据库资料列表
     * 
     * @param cid
     * @param mbl
     */
    public void saveMaterialList(String cid, List<MaterialBean> mbl)
    {
        try
        {
            // No id lookup happens, so whether a row is updated or inserted depends on the id
            // already in each bean. One failure stops the rest of the list.
            for (MaterialBean materialBean : mbl)
            {
                materialUtils.saveOrUpdate(materialBean);
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    public List<MaterialBean> getMaterialList(String cid)
    {
        List<MaterialBean> ml = null;
        try
        {
            // Materials are filtered by course only, not by user. The result is null on failure.
            ml = materialUtils.findAll(Selector.from(
                    MaterialBean.class).where("courseId", "=", cid));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return ml;
    }
    
}
