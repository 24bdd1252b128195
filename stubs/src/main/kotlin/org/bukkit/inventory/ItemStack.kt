// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.inventory

import org.bukkit.Material

class ItemStack(val type: Material)

class EntityEquipment {
    var helmet: ItemStack? = null
    var chestplate: ItemStack? = null
    var leggings: ItemStack? = null
    var boots: ItemStack? = null
}
