/*
 * Routes list items to providers by class: strings become titles, and exercise items use the new
 * or old style. Both exercise providers receive the same key.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.ExerciseOldViewProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.ExerciseViewProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.TitleItemProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

/**
 * 活动列表，old == 1 的条目使用旧样式展示
 */
class ExerciseAdapter(val key: String? = null) : BaseMultiAdapter<Any>() {

    init {
        register(ExerciseItem::class.java, ExerciseViewProvider(key))
        register(String::class.java, TitleItemProvider())
        register(BlockItem::class.java, ExerciseOldViewProvider(key))
    }

    /**
     * Only the class used to look up the provider changes. The item itself still reaches the
     * old-style provider as an ExerciseItem, and old values other than 1 keep the default lookup.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        return if (item is ExerciseItem && item.old == 1) {
            BlockItem::class.java
        } else {
            super.onFlattenClass(item)
        }
    }
}
