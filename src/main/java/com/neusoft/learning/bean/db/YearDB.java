/*
 * Stores year entries in an xUtils database named after YearBean's fully qualified class name,
 * although the fields carry Catalog names. Years are saved as upserts keyed on the year column and
 * read back as one list.
 */
package com.neusoft.learning.bean.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.YearBean;

import java.util.List;

public class YearDB {
    private DbUtils.DaoConfig CatalogDaoConfig;
    /**
     * 操作数据库
     */
    private DbUtils CatalogDbUtils;

    public YearDB() {
        CatalogDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication.getInstance().getApplicationContext());
        CatalogDaoConfig.setDbName(YearBean.class.getName());
        CatalogDbUtils = DbUtils.create(CatalogDaoConfig);
    }

    /**
     * null is ignored. When a row with the same year is found, its id is reused so saveOrUpdate
     * overwrites it.
     */
    public void saveYear(YearBean yearBean) {
        if (yearBean == null) {

            return;
        }

        try {
            // 判断数据库中是否存在该去对象
            YearBean oldYearBean = CatalogDbUtils.findFirst(Selector.from(YearBean.class)
                    .where("year", "=", yearBean.getYear()));
            if (oldYearBean != null) {
                yearBean.setId(oldYearBean.getId());
            }
            CatalogDbUtils.saveOrUpdate(yearBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored and null entries are skipped by saveYear; each entry costs one lookup
     * and one save.
     */
    public void saveYearList(List<YearBean> beanList) {
        if (beanList == null) {
            return;
        }
        for (YearBean yearBean : beanList) {
            saveYear(yearBean);
        }
    }

    public List<YearBean> getYearList() {
        List<YearBean> beanList = null;
        try {
            // Returns every stored year in the database's own order, with no sorting applied, or
            // null when the query throws DbException.
            beanList = CatalogDbUtils.findAll(YearBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return beanList;
    }

}
