// Stand-in for Minecraft 1.21.1's server, written from the mod's calls; not Minecraft's code.
package net.minecraft.server

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_2995
import net.minecraft.class_3218

/** A server with one world and one scoreboard. */
class MinecraftServer {
    private val scoreboard = class_2995()
    val overworld = class_3218(this)

    fun method_3738(): Iterable<class_3218> = listOf(overworld)
    fun method_3845(): class_2995 = scoreboard

    /** Host part: the end of one server tick. */
    fun tick() = ServerTickEvents.END_SERVER_TICK.listeners.forEach { it.onEndTick(this) }

    /** Host part: the server stops. */
    fun stop() = ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach { it.onServerStopping(this) }
}
