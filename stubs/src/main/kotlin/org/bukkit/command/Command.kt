// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.command

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
    fun hasPermission(name: String): Boolean
}

interface ConsoleCommandSender : CommandSender

interface ProxiedCommandSender : CommandSender

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): List<String>?
}

abstract class Command(val name: String)

class PluginCommand(name: String) : Command(name) {
    private var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null

    fun setExecutor(executor: CommandExecutor?) {
        this.executor = executor
    }

    /**
     * Unlike Bukkit, no permission is tested and a false result sends no usage message.
     */
    fun execute(sender: CommandSender, label: String, args: Array<out String>) =
        executor?.onCommand(sender, this, label, args) ?: false

    fun tabComplete(sender: CommandSender, alias: String, args: Array<out String>) =
        tabCompleter?.onTabComplete(sender, this, alias, args) ?: emptyList()
}
