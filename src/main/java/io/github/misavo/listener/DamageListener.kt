/*
 * Once registered, Bukkit calls the single handler for each entity-on-entity hit; the listener
 * holds no state and only routes the event, asking DummyManager whether the victim is a dummy and
 * then whether to cancel, and giving DamageDisplay the victim's location and the final damage.
 */
package io.github.misavo.listener

import io.github.misavo.display.DamageDisplay
import io.github.misavo.manager.DummyManager

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent

/**
 * Handles hits on target dummies: shows the damage and cancels what the dummy's type blocks.
 */
class DamageListener(
    private val dummyManager: DummyManager,
    private val damageDisplay: DamageDisplay
) : Listener {

    @EventHandler
    fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) {
        // Hits on anything but a dummy are left alone.
        if (!dummyManager.isDummy(event.entity)) return

        // Every hit shows its number, also one that is cancelled below.
        damageDisplay.show(event.entity.location, event.finalDamage)

        if (dummyManager.shouldCancelDamage(event)) {
            event.isCancelled = true
        }
    }
}
