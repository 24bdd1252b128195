// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.attribute

enum class Attribute { GENERIC_MAX_HEALTH }

// As on a server, the value in use is kept within the attribute's range.
class AttributeInstance(var baseValue: Double) {
    /**
     * No modifiers are kept: unlike Bukkit's, this value is only the clamped base value.
     */
    val value get() = baseValue.coerceIn(1.0, 1024.0)
}
