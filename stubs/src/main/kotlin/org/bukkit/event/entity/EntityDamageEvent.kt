// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.event.entity

import org.bukkit.entity.Entity
import org.bukkit.event.Event

/**
 * Final damage is fixed here; Bukkit computes it from the damage modifiers.
 */
open class EntityDamageEvent(val entity: Entity, val cause: DamageCause, val finalDamage: Double) : Event() {
    var isCancelled = false

    enum class DamageCause { ENTITY_ATTACK, PROJECTILE, FIRE, FIRE_TICK, LAVA }
}

class EntityDamageByEntityEvent(val damager: Entity, damagee: Entity, cause: DamageCause, damage: Double) :
    EntityDamageEvent(damagee, cause, damage)
