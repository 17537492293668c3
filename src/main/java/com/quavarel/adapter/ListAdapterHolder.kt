package com.quavarel.adapter

import me.drakeet.multitype.MultiTypeAdapter

/**
 * 用于列表数据绑定
 */
class ListAdapterHolder {

    /**
     * 定义变量类型: 私有变量, 可修改的数组
     * 定义变量值得类型: 泛型为 Any 数组, 可以存放任意类型
     * 初始化变量:    使用系统库的 ArrayList
     */
    private val items = ArrayList<Any>()

    /**
     * 定义变量类型: 公有变量, 只读
     * 定义变量值得类型: MultiTypeAdapter 类使用 items 对象, 生成的适配器
     * 初始化变量:    直接初始化, 调用 MultiType 库的 MultiTypeAdapter 构造方法
     */
    val adapter = MultiTypeAdapter(items)

    /**
     * 无返回值的方法, 参数是 泛型为 Any 的列表, 为 null 时不处理
     */
    fun setItems(newItems: List<Any>?) {
        // A null list is ignored and keeps the current items. An empty list clears them.
        if (newItems == null) return
        // Clear first, so the new list replaces the old items instead of being appended to them.
        items.clear()
        items.addAll(newItems)
        adapter.notifyDataSetChanged()
    }
}
