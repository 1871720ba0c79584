// Stand-in for Fabric API's event type, written from the mod's calls; not Fabric's code.
package net.fabricmc.fabric.api.event

/** Keeps its listeners in the order they were registered; the host calls each of them. */
class Event<T> {
    val listeners = mutableListOf<T>()

    fun register(listener: T) { listeners += listener }
}
