package io.github.misavo.manager

import io.github.misavo.strawman.libs.kyori.adventure.platform.bukkit.BukkitAudiences
import io.github.misavo.strawman.libs.kyori.adventure.text.Component
import io.github.misavo.strawman.libs.kyori.adventure.text.TextComponent
import io.github.misavo.strawman.libs.kyori.adventure.text.format.NamedTextColor
import io.github.misavo.strawman.libs.kyori.adventure.text.format.TextDecoration
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.attribute.Attribute
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Entity
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.bukkit.plugin.Plugin

/**
 * Manages target dummies - ArmorStand entities used for testing plugins.
 * Supports two types:
 * - MELEE_PROOF: Damage from entities is cancelled, except fire and lava
 * - SET_HP: Standard target with configurable HP (for general damage testing)
 */
class DummyManager(private val plugin: Plugin, private val adventure: BukkitAudiences) {

    /**
     * Only the presence of these keys marks a dummy, and it stays with the entity's saved data.
     */
    private val dummyKey = NamespacedKey(plugin, "target_dummy")
    private val invulnerableToMeleeKey = NamespacedKey(plugin, "invulnerable_melee")

    enum class DummyType {
        MELEE_PROOF,
        SET_HP
    }

    /**
     * Spawns a target dummy at the specified location
     * @param location Where to spawn the dummy
     * @param type Type of dummy (MELEE_PROOF or SET_HP)
     * @param maxHealth Maximum health for SET_HP dummies (default: 100.0)
     * @return The spawned ArmorStand entity
     */
    fun spawnDummy(location: Location, type: DummyType, maxHealth: Double = 100.0): ArmorStand {
        // Throws instead of returning null, so callers always get a spawned stand.
        val world = location.world ?: throw IllegalArgumentException("World cannot be null")

        // The block runs before the stand enters the world, so tags and health are in place before
        // any damage event can see it.
        return world.spawn(location, ArmorStand::class.java) { stand ->
            // Configure visibility and behavior
            stand.isVisible = true
            // Without gravity the dummy stays exactly where it was placed.
            stand.setGravity(false)
            stand.isCollidable = true

            // Send the name component through the adventure audience
            val nameComponent: TextComponent =
                Component.text("Target Dummy").color(NamedTextColor.RED).decorate(TextDecoration.BOLD)
            adventure.sender(stand).sendMessage(nameComponent)
            // This legacy-coded name is the one shown above the stand.
            stand.customName = "§c§lTarget Dummy"
            stand.isCustomNameVisible = true

            // Hide the base plate and show arms
            stand.setBasePlate(false)
            stand.setArms(true)

            // Set armor for visibility
            stand.equipment?.helmet = ItemStack(Material.HAY_BLOCK)
            // If the stand has no equipment slots, the safe calls skip the armor.
            stand.equipment?.chestplate = ItemStack(Material.LEATHER_CHESTPLATE)
            stand.equipment?.leggings = ItemStack(Material.LEATHER_LEGGINGS)
            stand.equipment?.boots = ItemStack(Material.LEATHER_BOOTS)

            // Mark as test dummy via PDC
            stand.persistentDataContainer.set(dummyKey, PersistentDataType.BYTE, 1)

            // Configure based on type
            when (type) {
                DummyType.MELEE_PROOF -> {
                    // Only the flag is set; health stays at the stand's default.
                    stand.persistentDataContainer.set(invulnerableToMeleeKey, PersistentDataType.BYTE, 1)
                    // Note: No health attribute changes needed - damage cancellation handles this
                }
                DummyType.SET_HP -> {
                    // Set custom max health
                    stand.getAttribute(Attribute.GENERIC_MAX_HEALTH)?.baseValue = maxHealth
                    // Max health is raised first, because health may not exceed the current
                    // maximum.
                    stand.health = maxHealth
                }
            }
        }
    }

    /**
     * Checks if an entity is a test dummy
     */
    fun isDummy(entity: Entity): Boolean {
        // Checks only that the key is present; the stored byte is never read.
        return entity.persistentDataContainer.has(dummyKey, PersistentDataType.BYTE)
    }

    /**
     * Checks if a dummy is melee-proof (should cancel melee damage)
     */
    fun isMeleeProof(entity: Entity): Boolean {
        return entity.persistentDataContainer.has(invulnerableToMeleeKey, PersistentDataType.BYTE)
    }

    /**
     * Checks if damage should be cancelled for a melee-proof dummy
     * Use this in an EntityDamageByEntityEvent listener
     */
    fun shouldCancelDamage(event: EntityDamageByEntityEvent): Boolean {
        val damaged = event.entity
        // Only the melee flag decides, so SET_HP dummies always take damage.
        if (damaged.persistentDataContainer.has(invulnerableToMeleeKey, PersistentDataType.BYTE)) {
            // Allow DOT damage sources (fire/lava) to pass through
            val cause = event.cause
            // Fire, fire tick and lava still hurt; every other cause is cancelled.
            return !(cause == DamageCause.FIRE ||
                     cause == DamageCause.FIRE_TICK ||
                     cause == DamageCause.LAVA)
        }
        return false
    }

    /**
     * Removes a dummy entity
     */
    fun removeDummy(entity: Entity): Boolean {
        // Entities without the dummy tag are left untouched and reported as false.
        if (!isDummy(entity)) return false
        entity.remove()
        return true
    }

    /**
     * Removes all dummy entities in loaded worlds
     * @return Number of dummies removed
     */
    fun removeAllDummies(): Int {
        var count = 0
        // Only loaded worlds and the entities loaded in them are searched; the count is the number
        // of stands removed.
        plugin.server.worlds.forEach { world ->
            world.entities.filterIsInstance<ArmorStand>().forEach { stand ->
                if (isDummy(stand)) {
                    stand.remove()
                    count++
                }
            }
        }
        return count
    }
}
