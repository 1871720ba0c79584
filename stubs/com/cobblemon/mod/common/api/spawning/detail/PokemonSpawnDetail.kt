// Stand-in for Cobblemon 1.6's spawn details, written from the mod's calls; not Cobblemon's code.
package com.cobblemon.mod.common.api.spawning.detail

import com.cobblemon.mod.common.api.spawning.SpawnBucket

open class SpawnDetail(val bucket: SpawnBucket)

class PokemonSpawnDetail(bucket: SpawnBucket, val pokemon: PokemonProperties) : SpawnDetail(bucket)

/** The properties a detail spawns with; species is a species name. */
class PokemonProperties(val species: String?)
