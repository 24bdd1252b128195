// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.scheduler

import org.bukkit.plugin.Plugin

interface BukkitScheduler {
    fun scheduleSyncRepeatingTask(plugin: Plugin, task: Runnable, delay: Long, period: Long): Int
    fun cancelTask(taskId: Int)
}
