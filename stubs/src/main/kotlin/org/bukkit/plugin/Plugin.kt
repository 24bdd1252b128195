// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.plugin

import org.bukkit.Server
import org.bukkit.event.*
import org.yaml.snakeyaml.Yaml
import java.io.InputStream
import java.util.logging.Logger

interface Plugin {
    val server: Server
    val name: String
    val description: PluginDescriptionFile
    val logger: Logger
}

interface PluginManager {
    fun registerEvents(listener: Listener, plugin: Plugin)
    fun registerEvent(event: Class<out Event>, listener: Listener, priority: EventPriority, executor: EventExecutor, plugin: Plugin, ignoreCancelled: Boolean)
}

fun interface EventExecutor {
    fun execute(listener: Listener, event: Event)
}

@Suppress("UNCHECKED_CAST")
class PluginDescriptionFile(stream: InputStream) {
    private val yaml = Yaml().load<Map<String, Any?>>(stream)
    /**
     * A missing name or main fails here with a cast exception, whereas Bukkit's
     * PluginDescriptionFile throws InvalidDescriptionException.
     */
    val name = yaml["name"] as String
    val main = yaml["main"] as String
    val commands = yaml["commands"] as? Map<String, Any?> ?: emptyMap()

    // A permission's default: op, not op, true or false.
    val permissions = (yaml["permissions"] as? Map<String, Map<String, Any?>?>)?.mapValues { it.value?.get("default").toString() } ?: emptyMap()
}
