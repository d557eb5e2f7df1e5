package com.dorrira.app.lib_common.widgets.pickerview;

/**
 * 轮子适配器
 */
public interface WheelAdapter<T> {

    /**
     * @return 返回项目的数量
     */
    int getItemsCount();

    /**
     * 返回指定位置的项目
     *
     * @param index 位置
     * @return 项目
     */
    T getItem(int index);

    /**
     * 返回项目的位置
     *
     * @param o 项目
     * @return 项目的位置
     */
    int indexOf(T o);

}
