// Stand-in for Cobblemon 1.6's Pokémon entity, written from the mod's calls; not Cobblemon's code.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.SpawnEvent
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_1321
import net.minecraft.class_3218

/** A wild Pokémon has no owner. */
class PokemonEntity(world: class_3218, val pokemon: Pokemon, x: Double, y: Double, z: Double, owner: UUID? = null) :
    class_1321(world, x, y, z, owner) {

    /** Host part: spawns as Cobblemon spawns it, the spawn event posted, then the entity added to its world. */
    fun spawn() = apply {
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(SpawnEvent(this))
        world.addEntity(this)
    }
}
