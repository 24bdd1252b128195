package io.github.misavo.display

import org.bukkit.Color
import org.bukkit.Location
import org.bukkit.entity.Display
import org.bukkit.entity.TextDisplay
import org.bukkit.plugin.Plugin
import org.bukkit.util.Transformation
import org.joml.AxisAngle4f
import org.joml.Vector3f

/**
 * Creates floating damage numbers using TextDisplay entities.
 * The display appears above the hit location and floats upward before fading out.
 */
class DamageDisplay(private val plugin: Plugin) {

    /**
     * Shows a floating damage number at the specified location
     */
    fun show(location: Location, damage: Double) {
        // A location without a world shows nothing and raises no error.
        val world = location.world ?: return

        // Format damage with one decimal place
        val damageText = "%.1f".format(damage)

        // Color based on damage amount: yellow -> gold -> red -> dark red
        val colorCode = when {
            // Thresholds run from highest to lowest and the first match wins, so exactly 10.0 is
            // dark red and exactly 2.0 is gold.
            damage >= 10.0 -> "§4§l"  // Dark red for high damage
            damage >= 5.0 -> "§c§l"   // Red for medium damage
            damage >= 2.0 -> "§6§l"   // Gold for low damage
            else -> "§e§l"             // Yellow for very low damage
        }

        // Spawn two blocks above the hit location
        val displayLocation = location.clone().add(0.0, 2.0, 0.0)

        // The block configures the entity before it enters the world, so it never appears without
        // its text or scale.
        world.spawn(displayLocation, TextDisplay::class.java) { display ->
            // Set the text
            display.text = "$colorCode$damageText"

            // Make it always face the player
            display.billboard = Display.Billboard.CENTER

            // Not visible through blocks
            display.isSeeThrough = false

            // Scale grows with damage, capped at +3
            val scale = 2.0f + (damage.toFloat() * 0.1f).coerceIn(0.0f, 3.0f)
            // Starting scale is 2.0 plus a tenth of the damage, capped at 5.0: 4 damage gives 2.4,
            // 30 or more gives 5.0, and negative damage gives 2.0.
            display.transformation = Transformation(
                Vector3f(0f, 0f, 0f),
                AxisAngle4f(0f, 0f, 0f, 1f),
                Vector3f(scale, scale, scale),
                AxisAngle4f(0f, 0f, 0f, 1f)
            )

            // Set background color (transparent black for subtle backing)
            display.backgroundColor = Color.fromARGB(100, 0, 0, 0)

            // Schedule cleanup and animation
            scheduleAnimation(display, displayLocation)
        }
    }

    private fun scheduleAnimation(display: TextDisplay, startLocation: Location) {
        var ticks = 0
        val maxTicks = 40  // 2 seconds at 20 ticks/second
        // Read by the task only when it runs, which is at least one tick after this assignment, so
        // the cancel targets the right task.
        var taskId = 0

        taskId = plugin.server.scheduler.scheduleSyncRepeatingTask(plugin, {
            ticks++

            // Move up
            val newY = startLocation.y + (ticks * 0.05)
            // Each tick starts from a fresh copy of the start point, which stays unchanged; height
            // rises 0.05 per tick, 2.0 blocks over 40 ticks.
            val newLoc = startLocation.clone()
            newLoc.y = newY
            display.teleport(newLoc)

            // Scale down over time for fade effect
            val scale = 2.0f * (1.0f - (ticks.toFloat() / maxTicks))
            // At scale 0 no transformation is set; that tick removes the entity instead.
            if (scale > 0) {
                display.transformation = Transformation(
                    Vector3f(0f, 0f, 0f),
                    AxisAngle4f(0f, 0f, 0f, 1f),
                    Vector3f(scale, scale, scale),
                    AxisAngle4f(0f, 0f, 0f, 1f)
                )
            }

            // Remove after animation completes
            if (ticks >= maxTicks) {
                // Removing the entity alone would leave the task running every tick, so it is also
                // cancelled.
                display.remove()
                plugin.server.scheduler.cancelTask(taskId)
            }
        }, 1L, 1L)
    }
}
