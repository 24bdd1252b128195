// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.persistence

import org.bukkit.NamespacedKey

class PersistentDataType<P, C> private constructor() {
    companion object {
        @JvmField val BYTE = PersistentDataType<Byte, Byte>()
    }
}

class PersistentDataContainer {
    private val values = mutableMapOf<NamespacedKey, Any>()
    val keys: Set<NamespacedKey> get() = values.keys

    fun <P, C : Any> set(key: NamespacedKey, type: PersistentDataType<P, C>, value: C) {
        values[key] = value
    }

    // BYTE is the only type, so a key's presence answers.
    fun has(key: NamespacedKey, type: PersistentDataType<*, *>) = key in values
}
