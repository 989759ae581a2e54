package com.dratetia.libries.clvideolist

/** Hears each row a list binds: its position and what the row stands for. */
interface BindViewListener<T> {
    fun bind(position: Int, item: T)
}
