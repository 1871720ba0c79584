// Stand-in for Fabric API's server lifecycle events, written from the mod's calls; not Fabric's code.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1297
import net.minecraft.class_3218
import net.minecraft.server.MinecraftServer

object ServerTickEvents {
    val END_SERVER_TICK = Event<EndTick>()

    fun interface EndTick {
        fun onEndTick(server: MinecraftServer)
    }
}

object ServerLifecycleEvents {
    val SERVER_STOPPING = Event<ServerStopping>()

    fun interface ServerStopping {
        fun onServerStopping(server: MinecraftServer)
    }
}

object ServerEntityEvents {
    val ENTITY_UNLOAD = Event<Unload>()

    fun interface Unload {
        fun onUnload(entity: class_1297, world: class_3218)
    }
}
