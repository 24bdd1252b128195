// Stand-in for a Minecraft server running Bukkit, not a game: it loads one plug-in and runs it from console lines.
package standin

import org.bukkit.*
import org.bukkit.attribute.*
import org.bukkit.block.Block
import org.bukkit.entity.*
import org.bukkit.inventory.EntityEquipment
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.util.Transformation
import org.joml.*
import java.util.UUID
import java.util.function.Consumer
import kotlin.math.*

class StandInWorld(private val out: (String) -> Unit) : World {
    private val all = mutableListOf<Entity>()
    private var lastId = 0
    override val entities get() = all.toList()

    // Only positions are compared, whereas a server tests each entity's bounding box against the
    // box.
    override fun getNearbyEntities(location: Location, x: Double, y: Double, z: Double) = all.filter {
        val at = it.location
        abs(at.x - location.x) <= x && abs(at.y - location.y) <= y && abs(at.z - location.z) <= z
    }

    // The consumer runs before the entity enters the world.
    override fun <T : Entity> spawn(location: Location, clazz: Class<T>, function: Consumer<in T>): T {
        val entity = clazz.cast(when (clazz) {
            ArmorStand::class.java -> StandInArmorStand(this, location)
            TextDisplay::class.java -> StandInTextDisplay(this, location)
            else -> throw IllegalArgumentException("Cannot spawn ${clazz.simpleName}")
        })
        function.accept(entity)
        out("Spawned $entity")
        return add(entity)
    }

    fun <T : Entity> add(entity: T) = entity.also { all += it }

    fun remove(entity: Entity) = all.remove(entity)

    fun nextId() = ++lastId
}

open class StandInEntity(private val type: String, override val world: StandInWorld, position: Location) : Entity {
    val id = world.nextId()
    var position: Location = position.clone()
    override val name get() = type
    override val location get() = position.clone()
    override val persistentDataContainer = PersistentDataContainer()
    override var customName: String? = null
    override var isCustomNameVisible = false

    override fun teleport(location: Location): Boolean {
        position = location.clone()
        return true
    }

    override fun remove() {
        world.remove(this)
    }

    // Entities take messages and drop them.
    override fun sendMessage(message: String) {}

    /**
     * This is always false, whereas a server still grants a non-player entity the permissions
     * whose default is true.
     */
    override fun hasPermission(name: String) = false

    override fun toString() = "#$id $type (${short(position.x)}, ${short(position.y)}, ${short(position.z)})" +
        (customName?.let { " \"$it\"" } ?: "") + " data ${persistentDataContainer.keys}"

    private fun short(value: Double) = round(value * 100) / 100
}

open class StandInLivingEntity(type: String, world: StandInWorld, position: Location) : StandInEntity(type, world, position), LivingEntity {
    private val maxHealth = AttributeInstance(20.0)
    override val equipment = EntityEquipment()

    // As on a server, health may not exceed the maximum.
    override var health = 20.0
        set(value) {
            require(value in 0.0..maxHealth.value) { "Health must be between 0 and ${maxHealth.value}, but was $value" }
            // Unlike a server, where setting health to 0 kills the entity, this only stores the
            // value.
            field = value
        }

    /**
     * Every attribute gives the same max-health instance; a server answers per attribute.
     */
    override fun getAttribute(attribute: Attribute) = maxHealth

    override fun toString() = super.toString() + " health $health/${maxHealth.value}"
}

class StandInArmorStand(world: StandInWorld, position: Location) : StandInLivingEntity("ArmorStand", world, position), ArmorStand {
    override var isVisible = true
    override var isCollidable = true

    // Nothing moves or is drawn here, so these have nothing to change.
    override fun setGravity(gravity: Boolean) {}

    override fun setBasePlate(basePlate: Boolean) {}

    override fun setArms(arms: Boolean) {}
}

class StandInTextDisplay(world: StandInWorld, position: Location) : StandInEntity("TextDisplay", world, position), TextDisplay {
    override var text: String? = null
    override var isSeeThrough = false
    override var backgroundColor: Color? = null
    override var billboard = Display.Billboard.FIXED
    override var transformation = Transformation(Vector3f(), AxisAngle4f(), Vector3f(1f, 1f, 1f), AxisAngle4f())

    override fun toString() = super.toString() + " text \"$text\" scale ${transformation.scale.x}"
}

class StandInPlayer(private val server: StandInServer, world: StandInWorld, position: Location) :
    StandInLivingEntity("Player", world, position), Player {
    var isOp = false
    override val uniqueId: UUID = UUID.randomUUID()

    override fun sendMessage(message: String) = server.out("to $name: $message")

    override fun hasPermission(name: String) = server.permits(name, isOp)

    // The ground's top face is at y = 64; a ray from the eye meets it only when it points down.
    override fun getTargetBlockExact(maxDistance: Int): Block? {
        val eye = location.add(0.0, 1.62, 0.0)
        val direction = eye.direction
        val distance = (eye.y - 64) / -direction.y
        if (direction.y >= 0 || distance > maxDistance) return null
        return Block(Location(world, floor(eye.x + direction.x * distance), 63.0, floor(eye.z + direction.z * distance)))
    }
}
