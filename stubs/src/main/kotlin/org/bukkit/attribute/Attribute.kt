// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.attribute

enum class Attribute { GENERIC_MAX_HEALTH }

class AttributeInstance(var baseValue: Double)
