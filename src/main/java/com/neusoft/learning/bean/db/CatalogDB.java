/*
 * Keeps course catalog entries in an xUtils database named after CatalogBean's fully qualified
 * class name, saving them as upserts keyed on catalogId and reading them all back at once.
 */
package com.neusoft.learning.bean.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.CatalogBean;

import java.util.List;

public class CatalogDB {
    private DbUtils.DaoConfig CatalogDaoConfig;
    /**
     * 操作数据库
     */
    private DbUtils CatalogDbUtils;

    public CatalogDB() {
        CatalogDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication.getInstance().getApplicationContext());
        CatalogDaoConfig.setDbName(CatalogBean.class.getName());
        CatalogDbUtils = DbUtils.create(CatalogDaoConfig);
    }

    /**
     * A null bean is ignored. Reusing the stored row's id makes saveOrUpdate overwrite instead of
     * insert: saving catalogId c1 when row 5 already holds c1 sets the bean's id to 5 and replaces
     * row 5.
     */
    public void saveCatalog(CatalogBean catalogBean) {
        if (catalogBean == null) {

            return;
        }

        try {
            // 判断数据库中是否存在该去对象
            CatalogBean oldcatalogBean = CatalogDbUtils.findFirst(Selector.from(CatalogBean.class)
                    .where("catalogId", "=", catalogBean.getCatalogId()));
            if (oldcatalogBean != null) {
                catalogBean.setId(oldcatalogBean.getId());
            }
            CatalogDbUtils.saveOrUpdate(catalogBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored and null entries are skipped by saveCatalog; each entry gets its own
     * lookup and save.
     */
    public void saveCatalogList(List<CatalogBean> beanList) {
        if (beanList == null) {
            return;
        }
        for (CatalogBean catalogBean : beanList) {
            saveCatalog(catalogBean);
        }
    }

    public List<CatalogBean> getCatalogList() {
        List<CatalogBean> beanList = null;
        try {
            // Stays null when the query throws DbException.
            beanList = CatalogDbUtils.findAll(CatalogBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return beanList;
    }

}
