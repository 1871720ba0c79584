// Stand-in for Minecraft 1.21.1 (intermediary names): entities, worlds, scoreboard, formatting and
// sounds, written from the mod's calls; not Minecraft's code.
package net.minecraft

import java.util.UUID
import kotlin.math.floor
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.minecraft.server.MinecraftServer

/** Entity: belongs to the world it was made in; part of it between addEntity and removeEntity. */
open class class_1297(protected val world: class_3218, val x: Double, val y: Double, val z: Double) {
    private val uuid = UUID.randomUUID()
    internal var removed = false
    private var glowing = false
    /** Every value given to method_5834, in order. */
    val glowChanges = mutableListOf<Boolean>()

    fun method_5667(): UUID = uuid
    fun method_5845(): String = uuid.toString()
    fun method_5682(): MinecraftServer? = world.server
    fun method_37908(): class_1937 = world
    fun method_31481(): Boolean = removed
    fun method_5851(): Boolean = glowing
    fun method_5834(glowing: Boolean) {
        this.glowing = glowing
        glowChanges += glowing
    }
    fun method_24515() = class_2338(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())
    fun method_5858(other: class_1297): Double =
        (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z)
}

/** TameableEntity. */
open class class_1321(world: class_3218, x: Double, y: Double, z: Double, private val ownerUuid: UUID?) :
    class_1297(world, x, y, z) {
    fun method_6139(): UUID? = ownerUuid
}

/** ServerPlayerEntity: keeps what it heard. */
class class_3222(world: class_3218, x: Double, y: Double, z: Double) : class_1297(world, x, y, z) {
    val heard = mutableListOf<class_3414>()

    /** playSoundToPlayer: heard by this player alone. */
    fun method_17356(sound: class_3414, category: class_3419, volume: Float, pitch: Float) { heard += sound }
}

open class class_1937

/** ServerWorld. */
class class_3218(val server: MinecraftServer) : class_1937() {
    private val entities = LinkedHashMap<UUID, class_1297>()

    fun method_27909(): Iterable<class_1297> = entities.values.toList()
    fun method_14190(uuid: UUID): class_1297? = entities[uuid]
    fun method_18456(): List<class_3222> = entities.values.filterIsInstance<class_3222>()

    /** Host part: the entity joins (or, once unloaded, rejoins) this world. */
    fun addEntity(entity: class_1297) {
        entities[entity.method_5667()] = entity
        entity.removed = false
    }

    /** Host part: the entity leaves this world, which fires ENTITY_UNLOAD. */
    fun removeEntity(entity: class_1297) {
        entities.remove(entity.method_5667())
        entity.removed = true
        ServerEntityEvents.ENTITY_UNLOAD.listeners.forEach { it.onUnload(entity, this) }
    }
}

/** BlockPos. */
class class_2338(val x: Int, val y: Int, val z: Int)

/** Scoreboard: teams by name and each score holder's team. */
open class class_269 {
    private val teams = LinkedHashMap<String, class_268>()
    private val holderTeams = HashMap<String, class_268>()

    fun method_1153(name: String): class_268? = teams[name]
    fun method_1171(name: String): class_268 = class_268(name).also { teams[name] = it }
    fun method_1172(holder: String, team: class_268): Boolean {
        holderTeams[holder] = team
        return true
    }
    fun method_1164(holder: String): class_268? = holderTeams[holder]
    fun method_1157(holder: String, team: class_268) { holderTeams.remove(holder, team) }
}

/** ServerScoreboard. */
class class_2995 : class_269()

/** Team. */
class class_268(private val name: String) {
    var color: class_124? = null
        private set
    var showFriendlyInvisibles = true
        private set

    fun method_1197(): String = name
    fun method_1141(color: class_124) { this.color = color }
    fun method_1143(show: Boolean) { showFriendlyInvisibles = show }
}

/** Formatting: LIGHT_PURPLE, AQUA, RED, GREEN, DARK_GREEN, GOLD, WHITE. */
enum class class_124(val colorName: String) {
    field_1076("light_purple"), field_1075("aqua"), field_1061("red"), field_1060("green"),
    field_1077("dark_green"), field_1065("gold"), field_1068("white"),
}

/** SoundEvent. */
class class_3414(val id: String) {
    override fun toString() = id
}

/** SoundCategory: PLAYERS. */
enum class class_3419 { field_15248 }

/** SoundEvents. */
object class_3417 {
    val field_15195 = class_3414("ui.toast.challenge_complete")
    val field_26980 = class_3414("block.amethyst_block.chime")
    val field_14627 = class_3414("entity.experience_orb.pickup")
}
