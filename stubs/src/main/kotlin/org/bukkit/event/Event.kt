// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.event

import org.bukkit.plugin.EventExecutor
import org.bukkit.plugin.Plugin

abstract class Event

interface Listener

annotation class EventHandler

enum class EventPriority { LOWEST, NORMAL, MONITOR }

class HandlerList {
    class Registration(val event: Class<*>, val listener: Listener, val executor: EventExecutor, val plugin: Plugin)

    companion object {
        // Every registration of every plug-in; a server dispatches to those of its own plug-ins.
        val registrations = mutableListOf<Registration>()

        @JvmStatic
        fun unregisterAll(listener: Listener) {
            registrations.removeAll { it.listener == listener }
        }
    }
}
