/*
 * Holds the filter, sort and paging state for a course list; subclasses supply next() to fetch
 * pages, and the base version returns null. position counts items already requested and row is the
 * page size. total starts at Integer.MAX_VALUE, so the first page is always fetched before the
 * real count is known. reset clears filters and calls refresh, which restores total and position,
 * so the next call to next() starts again from the first page.
 */
package com.neusoft.mobilelearning.course.bean;

import android.util.Log;

import com.neusoft.learning.base.BaseException;

import java.util.List;

/**
 * 课程列表<br>
 * 在这里需要注意存在本地和在线的数据两份<br>
 * 在线 - remote <br>
 * 本地 - local<br>
 */
public class CourseListBean {
    /**
     * 状态
     */
    protected List<String> userStatusList;

    /**
     * 目录
     */
    protected List<String> catalogIdList;
    /**
     * 类型
     */
    protected List<String> typeList;
    /**
     * 排序
     */
    protected String sort = "createDateDown";
    /**
     * 总长度
     */
    protected int total = Integer.MAX_VALUE;
    /**
     * 当前所在位置
     */
    protected int position = 0;
    /**
     * 返回数据的条数
     */
    protected int row = 20;
    /**
     * 当前列表
     */
    protected List<CourseBean> courseBeanList = null;
    /**
     * 课程名称筛选
     */
    protected String courseNameSub;

    protected String year;

    public String getSort() {
        return this.sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public List<String> getCatalogIdList() {
        return catalogIdList;
    }

    public void setCatalogIdList(List<String> catalogIdList) {
        this.catalogIdList = catalogIdList;
    }

    public List<String> getUserStatusList() {
        return userStatusList;
    }

    public void setUserStatusList(List<String> userStatusList) {
        this.userStatusList = userStatusList;
    }

    public String getCourseNameSub() {
        return this.courseNameSub;
    }

    public void setCourseNameSub(String courseNameSub) {
        this.courseNameSub = courseNameSub;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * 重置条件<br>
     * 用户更改筛选条件之后，进行重置
     */
    public CourseListBean reset() {
        // Sort becomes null, not the createDateDown default. userStatusList and year are kept, and
        // returning this allows chaining such as reset().next().
        this.sort = null;
        this.typeList = null;
        this.catalogIdList = null;
        this.courseNameSub = null;
        refresh();

        return this;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // MAX_VALUE marks the count as unknown so the next page request runs; position 0 restarts
        // at the first page.
        total = Integer.MAX_VALUE;
        position = 0;
        Log.i(CourseListBean.class.getName(), "重新刷新数据");
    }

    /**
     * 取得下一页课程<br>
     * 如果没有数据返回null<br>
     * 网络版 - 取得更多<br>
     * 本地版 - 取得新的更多<br>
     * 
     * @return 表格
     */
    public List<CourseBean> next() throws BaseException {
        // Base version returns null; the local and remote subclasses override it.
        return null;
    }

    /**
     * 设置总数
     *
     * @param total
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 返回总数
     *
     * @return 总数
     */
    public int getTotal() {
        return this.total;
    }

    public void setCourseBeanList(List<CourseBean> courseBeanList) {
        this.courseBeanList = courseBeanList;
    }

    public List<CourseBean> getCourseBeanList() {
        return this.courseBeanList;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Subclasses advance this by row after each fetched page.
     */
    public void setPosition(int position) {
        this.position = position;

        Log.i(CourseListBean.class.getName(), "当前位置 " + getPosition());
    }

    public int getRow() {
        return this.row;
    }

    /**
     * Changing row during paging changes the page number derived from position, so set it before
     * the first page or call refresh afterwards.
     */
    public void setRow(int row) {
        this.row = row;
    }
}
