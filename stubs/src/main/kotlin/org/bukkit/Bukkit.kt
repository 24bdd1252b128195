// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit

import org.bukkit.command.ConsoleCommandSender
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler
import org.bukkit.util.Vector
import java.util.UUID
import java.util.function.Consumer
import java.util.logging.Logger
import kotlin.math.*

object Bukkit {
    @JvmStatic lateinit var server: Server
    @JvmStatic val logger: Logger = Logger.getLogger("Minecraft")
}

interface Server {
    val consoleSender: ConsoleCommandSender
    val onlinePlayers: Collection<Player>
    val pluginManager: PluginManager
    val scheduler: BukkitScheduler
    val worlds: List<World>
}

interface OfflinePlayer {
    val uniqueId: UUID
}

interface World {
    val entities: List<Entity>
    fun getNearbyEntities(location: Location, x: Double, y: Double, z: Double): Collection<Entity>
    fun <T : Entity> spawn(location: Location, clazz: Class<T>, function: Consumer<in T>): T
}

class Location(var world: World?, var x: Double, var y: Double, var z: Double, var yaw: Float = 0f, var pitch: Float = 0f) : Cloneable {
    public override fun clone() = super.clone() as Location

    fun add(x: Double, y: Double, z: Double) = apply { this.x += x; this.y += y; this.z += z }

    fun add(vector: Vector) = add(vector.x, vector.y, vector.z)

    // Yaw 0 faces south (+z) and a positive pitch looks down, as on a server.
    val direction: Vector
        get() {
            val yawRad = Math.toRadians(yaw.toDouble())
            val pitchRad = Math.toRadians(pitch.toDouble())
            return Vector(-sin(yawRad) * cos(pitchRad), -sin(pitchRad), cos(yawRad) * cos(pitchRad))
        }

    /**
     * Bukkit throws when the two locations are in different worlds; this distance ignores the
     * worlds.
     */
    fun distance(other: Location) = sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z))
}

enum class Material { HAY_BLOCK, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS }

data class NamespacedKey(val namespace: String, val key: String) {
    constructor(plugin: org.bukkit.plugin.Plugin, key: String) : this(plugin.name.lowercase(), key)

    override fun toString() = "$namespace:$key"
}

data class Color(val alpha: Int, val red: Int, val green: Int, val blue: Int) {
    companion object {
        /**
         * No range check is made here, while Bukkit rejects components outside 0 to 255.
         */
        fun fromARGB(alpha: Int, red: Int, green: Int, blue: Int) = Color(alpha, red, green, blue)
    }
}
