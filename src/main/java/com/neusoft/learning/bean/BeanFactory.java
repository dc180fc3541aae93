/*
 * Picks the MineBean implementation at call time: a new MineLocalBean when
 * OnLineLearningApplication.isLocal() is true, otherwise a new MineRmoteBean, so the choice
 * follows the flag on each call.
 */
package com.neusoft.learning.bean;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.mine.bean.MineBean;
import com.neusoft.mobilelearning.mine.bean.MineLocalBean;
import com.neusoft.mobilelearning.mine.bean.MineRmoteBean;

/**
 * Description:数据工厂
 */
public class BeanFactory {

    /**
     * Description:获取我的课程的Bean类(本地或网络)
     */
    public static MineBean getMineBean() {

        return OnLineLearningApplication.isLocal() ? new MineLocalBean() : new MineRmoteBean();

    }

}
