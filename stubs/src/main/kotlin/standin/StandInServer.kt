// Stand-in for a Minecraft server running Bukkit, not a game: it loads one plug-in and runs it from console lines.
package standin

import org.bukkit.*
import org.bukkit.command.*
import org.bukkit.entity.LivingEntity
import org.bukkit.event.*
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.plugin.*
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitScheduler
import java.util.logging.*

class StandInServer(val out: (String) -> Unit = ::println) : Server, PluginManager, BukkitScheduler {
    private class Task(val task: Runnable, var next: Long, val period: Long)

    val world = StandInWorld(out)
    val player = world.add(StandInPlayer(this, world, Location(world, 0.5, 64.0, 0.5)))
    lateinit var plugin: JavaPlugin
    private var currentTick = 0L
    private var lastTaskId = 0
    private val tasks = mutableMapOf<Int, Task>()
    val pendingTasks get() = tasks.size

    override val consoleSender = object : ConsoleCommandSender {
        override val name = "CONSOLE"

        override fun sendMessage(message: String) = out("to $name: $message")

        override fun hasPermission(name: String) = true
    }
    override val onlinePlayers get() = listOf(player)
    override val pluginManager get() = this
    override val scheduler get() = this
    override val worlds get() = listOf(world)

    init {
        Bukkit.server = this
    }

    // Reads plugin.yml through the loader, creates the main class from it and enables it.
    fun load(loader: ClassLoader) {
        val description = PluginDescriptionFile(loader.getResourceAsStream("plugin.yml") ?: error("No plugin.yml"))
        plugin = Class.forName(description.main, true, loader).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.server = this
        plugin.description = description
        plugin.logger = object : Logger(description.name, null) {
            override fun log(record: LogRecord) = out("[${description.name}] ${record.message}")
        }
        plugin.onEnable()
    }

    // Only onDisable runs; Bukkit's disable also unregisters the plug-in's listeners and cancels
    // its tasks, which stay in place here.
    fun stop() = plugin.onDisable()

    fun permits(permission: String, op: Boolean) = when (plugin.description.permissions[permission]) {
        "true" -> true
        "false" -> false
        "not op" -> !op
        else -> op
    }

    fun console(line: String) {
        val words = line.split(" ")
        when (words[0]) {
            "tab" -> command(player, line.substringAfter(" ").removePrefix("/"), complete = true)
            "op", "deop" -> player.isOp = words[0] == "op"
            "look" -> player.position.apply { yaw = words[1].toFloat(); pitch = words[2].toFloat() }
            "hit" -> hit(words[1].toDouble(), DamageCause.valueOf(words.getOrElse(2) { "ENTITY_ATTACK" }))
            "tick" -> repeat(words.getOrElse(1) { "1" }.toInt()) { tick() }
            "entities" -> world.entities.forEach { out(it.toString()) }
            else -> if (line.startsWith("/")) command(player, line.substring(1)) else command(consoleSender, line)
        }
    }

    private fun command(sender: CommandSender, line: String, complete: Boolean = false) {
        val words = line.split(" ")
        val args = words.drop(1).toTypedArray()
        val command = plugin.getCommand(words[0])
        when {
            command == null -> out("Unknown command: ${words[0]}")
            complete -> out(command.tabComplete(sender, words[0], args).toString())
            else -> command.execute(sender, words[0], args)
        }
    }

    // The player hits the living entity nearest to it.
    private fun hit(damage: Double, cause: DamageCause) {
        val target = world.entities.filterIsInstance<LivingEntity>().filter { it != player }
            .minByOrNull { it.location.distance(player.location) } ?: return out("Nothing to hit")
        val event = EntityDamageByEntityEvent(player, target, cause, damage)
        callEvent(event)
        if (event.isCancelled) return out("Hit cancelled, health ${target.health}")
        target.health = maxOf(0.0, target.health - event.finalDamage)
        if (target.health > 0) return out("Hit taken, health ${target.health}")
        target.remove()
        out("Hit taken, health 0.0: it died")
    }

    fun tick() {
        currentTick++
        for ((id, task) in tasks.toMap()) {
            if (id in tasks && task.next <= currentTick) {
                task.next += task.period
                task.task.run()
            }
        }
    }

    fun callEvent(event: Event) = HandlerList.registrations
        .filter { it.plugin.server === this && it.event.isInstance(event) }
        .forEach { it.executor.execute(it.listener, event) }

    override fun registerEvents(listener: Listener, plugin: Plugin) {
        for (method in listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }) {
            @Suppress("UNCHECKED_CAST")
            val event = method.parameterTypes[0] as Class<out Event>
            registerEvent(event, listener, EventPriority.NORMAL, { target, fired -> method.invoke(target, fired) }, plugin, false)
        }
    }

    // Priority and ignoreCancelled are dropped: handlers run in registration order even on
    // cancelled events, whereas Bukkit sorts them by priority and can skip cancelled events.
    override fun registerEvent(event: Class<out Event>, listener: Listener, priority: EventPriority, executor: EventExecutor, plugin: Plugin, ignoreCancelled: Boolean) {
        HandlerList.registrations += HandlerList.Registration(event, listener, executor, plugin)
    }

    override fun scheduleSyncRepeatingTask(plugin: Plugin, task: Runnable, delay: Long, period: Long): Int {
        tasks[++lastTaskId] = Task(task, currentTick + delay, period)
        return lastTaskId
    }

    override fun cancelTask(taskId: Int) {
        tasks.remove(taskId)
    }
}
