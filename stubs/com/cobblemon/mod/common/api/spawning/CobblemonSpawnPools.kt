// Stand-in for Cobblemon 1.6's spawn pools, written from the mod's calls; not Cobblemon's code.
package com.cobblemon.mod.common.api.spawning

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail

object CobblemonSpawnPools {
    /** Set by the host once the pool is loaded; reading it before then fails. */
    lateinit var WORLD_SPAWN_POOL: SpawnPool
}

class SpawnPool(val details: List<SpawnDetail>)

/** "common", "uncommon", "rare" or "ultra-rare". */
class SpawnBucket(val name: String)
