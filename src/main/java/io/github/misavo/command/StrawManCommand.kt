/*
 * Handles /strawman. onCommand turns away senders that are not players, then sends the first
 * argument, in any case, to spawn, remove or clear, and shows usage text for help, unknown words
 * or no arguments. The handlers pass the work to DummyManager and reply through the shared
 * BukkitAudiences. onTabComplete suggests the same words at each argument position.
 */
package io.github.misavo.command

import io.github.misavo.manager.DummyManager
import io.github.misavo.strawman.libs.kyori.adventure.platform.bukkit.BukkitAudiences
import io.github.misavo.strawman.libs.kyori.adventure.text.Component
import io.github.misavo.strawman.libs.kyori.adventure.text.format.NamedTextColor

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player

/**
 * Command handler for the /strawman command.
 * Provides subcommands for spawning and managing target dummies.
 */
class StrawManCommand(
    private val dummyManager: DummyManager,
    private val adventure: BukkitAudiences
) : CommandExecutor, TabCompleter {

    /**
     * This returns true on every path, so Bukkit never adds its own usage message.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            adventure.sender(sender).sendMessage(
                Component.text("This command can only be used by players!", NamedTextColor.RED)
            )
            return true
        }

        if (args.isEmpty()) {
            sendUsage(sender)
            return true
        }

        when (args[0].lowercase()) {
            "spawn" -> handleSpawn(sender, args)
            "remove" -> handleRemove(sender)
            "clear" -> handleClear(sender)
            "help" -> sendUsage(sender)
            else -> sendUsage(sender)
        }

        return true
    }

    private fun handleSpawn(player: Player, args: Array<out String>) {
        // Each type has two accepted spellings. An unknown type sends an error and returns before
        // anything spawns.
        val dummyType = if (args.size >= 2) {
            when (args[1].lowercase()) {
                "invulnerable", "melee-proof" -> DummyManager.DummyType.MELEE_PROOF
                "health", "hp" -> DummyManager.DummyType.SET_HP
                else -> {
                    adventure.player(player).sendMessage(
                        Component.text("Invalid type! Use 'melee-proof' or 'hp'", NamedTextColor.RED)
                    )
                    return
                }
            }
        } else {
            DummyManager.DummyType.MELEE_PROOF // Default to melee-proof
        }

        // Parse max health for SET_HP type
        val maxHealth = if (dummyType == DummyManager.DummyType.SET_HP && args.size >= 3) {
            // An unparsable value such as "abc", or one that is not above 0, falls back to 100.0; the
            // game caps max health at 1024, and health above the cap throws. The hp argument is
            // ignored for MELEE_PROOF.
            args[2].toDoubleOrNull()?.takeIf { it > 0 }?.coerceAtMost(1024.0) ?: 100.0
        } else {
            // A MELEE_PROOF dummy, or an hp dummy with no third argument, gets 100.0.
            100.0
        }

        // Spawn at target block or 3 blocks in front
        val targetBlock = player.getTargetBlockExact(5)
        // Block locations are whole-number corners, and add changes a Location in place, which is
        // why it is cloned first. A block at (10, 64, -3) gives (10.5, 65.1, -2.5), centred on the
        // top face and just above it. With no block within 5, the fallback is 3 blocks along the
        // look direction from the player's feet.
        val spawnLocation = targetBlock?.location?.clone()?.add(0.5, 1.1, 0.5)
            ?: player.location.clone().add(player.location.direction.multiply(3))

        dummyManager.spawnDummy(spawnLocation, dummyType, maxHealth)

        val typeName = when (dummyType) {
            DummyManager.DummyType.MELEE_PROOF -> "melee-proof (fire only)"
            // maxHealth is a Double, so the message reads "with 250.0 HP".
            DummyManager.DummyType.SET_HP -> "with $maxHealth HP"
        }

        adventure.player(player).sendMessage(
            Component.text("Target dummy spawned ", NamedTextColor.GREEN)
                .append(Component.text("($typeName)", NamedTextColor.GRAY))
        )
    }

    /**
     * The three sizes are half-extents, so the search covers a 20-block cube around the player.
     * Filtering keeps only entities the manager marks as dummies, and sorting by distance puts the
     * nearest one first.
     */
    private fun handleRemove(player: Player) {
        // Find nearby dummies
        val nearbyDummies = player.world.getNearbyEntities(player.location, 10.0, 10.0, 10.0)
            .filter { dummyManager.isDummy(it) }
            .sortedBy { it.location.distance(player.location) }

        if (nearbyDummies.isEmpty()) {
            adventure.player(player).sendMessage(
                Component.text("No target dummies nearby!", NamedTextColor.RED)
            )
            return
        }

        // Remove the nearest dummy
        val nearest = nearbyDummies.first()
        // Only the single nearest dummy is removed, even when several are in range.
        dummyManager.removeDummy(nearest)

        adventure.player(player).sendMessage(
            Component.text("Target dummy removed!", NamedTextColor.GREEN)
        )
    }

    /**
     * Spawn and remove need no permission. Only clearing every dummy checks strawman.clear.
     */
    private fun handleClear(player: Player) {
        // Only players with permission can clear all
        if (!player.hasPermission("strawman.clear")) {
            adventure.player(player).sendMessage(
                Component.text("You don't have permission to clear all dummies!", NamedTextColor.RED)
            )
            return
        }

        // The return value counts what the manager removed, which sets the reply text. With zero,
        // the player gets the yellow "none found" message.
        val count = dummyManager.removeAllDummies()

        if (count > 0) {
            adventure.player(player).sendMessage(
                Component.text("Removed ", NamedTextColor.GREEN)
                    .append(Component.text(count.toString(), NamedTextColor.YELLOW))
                    .append(Component.text(" target dummies!", NamedTextColor.GREEN))
            )
        } else {
            adventure.player(player).sendMessage(
                Component.text("No target dummies found!", NamedTextColor.YELLOW)
            )
        }
    }

    private fun sendUsage(sender: CommandSender) {
        adventure.sender(sender).sendMessage(
            Component.text("=== StrawMan Commands ===", NamedTextColor.GOLD)
                .append(Component.newline())
                .append(Component.text("/strawman spawn [type] [hp]", NamedTextColor.YELLOW))
                .append(Component.text(" - Spawn a target dummy", NamedTextColor.GRAY))
                .append(Component.newline())
                .append(Component.text("  Types: ", NamedTextColor.GRAY))
                .append(Component.text("melee-proof", NamedTextColor.WHITE))
                .append(Component.text(" (default) or ", NamedTextColor.GRAY))
                .append(Component.text("hp", NamedTextColor.WHITE))
                .append(Component.newline())
                .append(Component.text("/strawman remove", NamedTextColor.YELLOW))
                .append(Component.text(" - Remove nearest dummy", NamedTextColor.GRAY))
                .append(Component.newline())
                .append(Component.text("/strawman clear", NamedTextColor.YELLOW))
                .append(Component.text(" - Remove all dummies", NamedTextColor.GRAY))
        )
    }

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): List<String> {
        return when (args.size) {
            // This is matched by prefix after lowercasing, so "RE" suggests remove.
            1 -> listOf("spawn", "remove", "clear", "help").filter { it.startsWith(args[0].lowercase()) }
            2 -> if (args[0].equals("spawn", ignoreCase = true)) {
                // Only one spelling of each type is suggested, although invulnerable and health
                // are also accepted.
                listOf("melee-proof", "hp").filter { it.startsWith(args[1].lowercase()) }
            } else emptyList()
            3 -> if (args[0].equals("spawn", ignoreCase = true) && args[1].equals("hp", ignoreCase = true)) {
                // These fixed values are offered whatever the player has typed so far, and only
                // after the hp spelling, not health.
                listOf("100", "500", "1000")
            } else emptyList()
            else -> emptyList()
        }
    }
}
