package com.dratetia.support.cldata

/** Request parameters that are never null: a missing value is sent as an empty one. */
class NotNullableMap<K, V : Any> : HashMap<K, V>() {
    @JvmName("putOrEmpty")
    @Suppress("UNCHECKED_CAST")
    fun put(key: K, value: V?): V? = super.put(key, value ?: "" as V)
}
