// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.plugin.java

import org.bukkit.Server
import org.bukkit.command.PluginCommand
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile
import java.util.logging.Logger

// The server that loads the plug-in sets these before onEnable.
abstract class JavaPlugin : Plugin {
    final override lateinit var server: Server
        internal set
    final override lateinit var description: PluginDescriptionFile
        internal set
    final override lateinit var logger: Logger
        internal set
    final override val name get() = description.name

    private val commands by lazy { description.commands.keys.associateWith { PluginCommand(it) } }

    /**
     * Only exact names match, whereas Bukkit lowercases the name before the lookup.
     */
    fun getCommand(name: String) = commands[name]

    open fun onEnable() {}

    open fun onDisable() {}
}
