package org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel 适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取单个元素
     *
     * @param index       position
     * @param convertView an old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the get wheelview
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取元素个数
     */
    int getItemsCount();

    /**
     * 获取空元素
     *
     * @param convertView the convert view
     * @param parent      the parent
     * @return the empty item
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册观察者
     *
     * @param observer the observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册 观察者
     *
     * @param observer 观察者对象
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
