/*
 * Caches course materials in a local database named after this class and creates the material
 * table when the object is built. saveMaterialList merges a list into the stored rows by course id
 * and material id. getMaterialList reads back every material of one course. Neither method filters
 * on user.
 */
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
        materialDaoConfig.setDbName(MaterialDB.class.getName());
        materialUtils = DbUtils.create(materialDaoConfig);
        try
        {
            // A failure here is only printed. Later calls then hit their own DbException and
            // either return null or stop saving.
            materialUtils.createTableIfNotExist(MaterialBean.class);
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
            // The stored row of the same course and material is updated. One failure stops the
            // rest of the list.
            for (MaterialBean materialBean : mbl)
            {
                // The course id for the match comes from the cid argument, not from the bean.
                MaterialBean dbBean = materialUtils.findFirst(Selector.from(MaterialBean.class)
                        .where("courseId", "=", cid).and("materialId", "=", materialBean.getMaterialId()));
                if (dbBean != null)
                {
                    // With the stored id in place, saveOrUpdate replaces that row instead of
                    // adding a second one.
                    materialBean.setId(dbBean.getId());
                }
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
            // Returns null after a database error.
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
