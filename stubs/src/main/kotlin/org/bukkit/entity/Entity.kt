// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.entity

import org.bukkit.*
import org.bukkit.attribute.*
import org.bukkit.block.Block
import org.bukkit.command.CommandSender
import org.bukkit.inventory.EntityEquipment
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.util.Transformation

interface Entity : CommandSender {
    val location: Location
    val world: World
    val persistentDataContainer: PersistentDataContainer
    var customName: String?
    var isCustomNameVisible: Boolean
    fun teleport(location: Location): Boolean
    fun remove()
}

interface LivingEntity : Entity {
    var health: Double
    val equipment: EntityEquipment?
    fun getAttribute(attribute: Attribute): AttributeInstance?
}

interface ArmorStand : LivingEntity {
    var isVisible: Boolean
    var isCollidable: Boolean
    fun setGravity(gravity: Boolean)
    fun setBasePlate(basePlate: Boolean)
    fun setArms(arms: Boolean)
}

interface Player : LivingEntity, OfflinePlayer {
    fun getTargetBlockExact(maxDistance: Int): Block?
}

interface Display : Entity {
    var billboard: Billboard
    var transformation: Transformation

    /**
     * Only FIXED and CENTER exist in this stub, whereas Bukkit's Display.Billboard also has
     * VERTICAL and HORIZONTAL.
     */
    enum class Billboard { FIXED, CENTER }
}

interface TextDisplay : Display {
    var text: String?
    var isSeeThrough: Boolean
    var backgroundColor: Color?
}
