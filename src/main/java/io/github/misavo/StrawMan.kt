/*
 * Starts and stops the plugin. On enable it creates the Adventure audience provider, builds the
 * dummy manager and damage display, and connects them to a damage listener and the strawman
 * command handler. On disable it removes every dummy first and then closes the audience provider.
 */
package io.github.misavo

import io.github.misavo.command.StrawManCommand
import io.github.misavo.display.DamageDisplay
import io.github.misavo.listener.DamageListener
import io.github.misavo.manager.DummyManager
import io.github.misavo.strawman.libs.kyori.adventure.platform.bukkit.BukkitAudiences

import org.bukkit.plugin.java.JavaPlugin

/**
 * StrawMan - A combat testing plugin.
 * Provides target dummies for combat testing.
 */
class StrawMan : JavaPlugin() {

    /**
     * These are set only in onEnable, so onDisable checks isInitialized before it uses them, in
     * case enabling stopped partway.
     */
    private lateinit var dummyManager: DummyManager
    private lateinit var damageDisplay: DamageDisplay
    private lateinit var adventure: BukkitAudiences

    override fun onEnable() {
        // Initialize Adventure API
        adventure = BukkitAudiences.create(this)

        // Initialize managers
        dummyManager = DummyManager(this, adventure)
        damageDisplay = DamageDisplay(this)

        // Register listeners
        val damageListener = DamageListener(dummyManager, damageDisplay)
        server.pluginManager.registerEvents(damageListener, this)

        // Register commands
        val command = getCommand("strawman")
        // One instance serves as both executor and tab completer, so both share the same manager
        // and audience provider.
        val commandHandler = StrawManCommand(dummyManager, adventure)
        // getCommand returns null when the plugin description does not declare strawman, and the
        // safe calls then leave the command unbound.
        command?.setExecutor(commandHandler)
        command?.tabCompleter = commandHandler

        logger.info("StrawMan plugin (Spigot) enabled! Target dummies ready for combat testing.")
    }

    override fun onDisable() {
        // Clean up all dummies
        if (::dummyManager.isInitialized) {
            // Dummies are removed while the audience provider is still open.
            dummyManager.removeAllDummies()
        }

        // Close Adventure
        if (::adventure.isInitialized) {
            adventure.close()
        }

        logger.info("StrawMan plugin (Spigot) disabled. All target dummies removed.")
    }
}
