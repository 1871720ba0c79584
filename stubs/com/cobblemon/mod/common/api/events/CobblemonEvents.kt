// Stand-in for Cobblemon 1.6's events, written from the mod's calls; not Cobblemon's code.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

object CobblemonEvents {
    val POKEMON_ENTITY_SPAWN = EventObservable<SpawnEvent<PokemonEntity>>()
}

class SpawnEvent<T>(val entity: T)

/** Calls its observers in the order they subscribed. */
class EventObservable<T> {
    private val observers = mutableListOf<(T) -> Unit>()

    fun subscribe(handler: (T) -> Unit) { observers += handler }

    /** Host part: the event happens. */
    fun post(event: T) = observers.forEach { it(event) }
}
