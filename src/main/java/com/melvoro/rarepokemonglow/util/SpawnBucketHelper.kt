/*
 * Decides whether a species counts as ultra-rare, answering yes if the world spawn pool holds a
 * Pokemon spawn detail for it in the "ultra-rare" bucket or if its name is in a fixed set.
 * isUltraRare lowercases the name and memoizes each answer in a shared map, so the pool is scanned
 * once per species until clearCache empties the map and re-arms the one-time pool summary log.
 */
package com.melvoro.rarepokemonglow.util

import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import com.melvoro.rarepokemonglow.PokeRareMod

object SpawnBucketHelper {

    /**
     * Compared exactly against each detail's bucket name, so a bucket spelled differently in the
     * pool never matches.
     */
    private val ULTRA_RARE_BUCKET = "ultra-rare"

    // Fallback list, used alongside the spawn pool lookup
    private val KNOWN_ULTRA_RARE = setOf(
        "ditto", "eevee", "ralts",
        "riolu", "larvitar", "bagon", "beldum",
        "gible", "deino", "goomy", "jangmo-o",
        "dreepy", "frigibax",
        "spiritomb", "rotom", "zorua", "axew",
        "turtonator", "drampa", "mimikyu",
        "dhelmise", "lapras", "aerodactyl",
        "snorlax", "chansey", "porygon",
        "dratini", "togepi", "munchlax",
        "feebas", "milcery", "applin",
        // Alola to Paldea starters
        "rowlet", "litten", "popplio",
        "grookey", "scorbunny", "sobble",
        "sprigatito", "fuecoco", "quaxly",
        // Kanto starters
        "bulbasaur", "charmander", "squirtle",
        // Johto starters
        "chikorita", "cyndaquil", "totodile",
        // Hoenn starters
        "treecko", "torchic", "mudkip",
        // Sinnoh starters
        "turtwig", "chimchar", "piplup",
        // Unova starters
        "snivy", "tepig", "oshawott",
        // Kalos starters
        "chespin", "fennekin", "froakie",
    )

    /**
     * Keyed by lowercased species name and stores false answers too, so a species that is not
     * ultra-rare is not rescanned either.
     */
    private val ultraRareCache = mutableMapOf<String, Boolean>()
    private var hasLoggedPoolInfo = false

    /**
     * Example: "Eevee" becomes key "eevee"; with no ultra-rare Eevee detail in the pool, the
     * fallback set still makes it true and the log names the fallback list as the source.
     */
    fun isUltraRare(speciesName: String): Boolean {
        val key = speciesName.lowercase()
        return ultraRareCache.getOrPut(key) {
            val fromSpawnPool = checkSpawnPool(key)
            val fromFallback = key in KNOWN_ULTRA_RARE
            val result = fromSpawnPool || fromFallback

            if (result) {
                val source = when {
                    fromSpawnPool && fromFallback -> "spawn pool + fallback"
                    fromSpawnPool -> "spawn pool"
                    else -> "fallback list"
                }
                PokeRareMod.LOGGER.info("SpawnBucketHelper: $speciesName → ULTRA-RARE (nguồn: $source)")
            }
            result
        }
    }

    private fun checkSpawnPool(speciesKey: String): Boolean {
        return try {
            val pool = CobblemonSpawnPools.WORLD_SPAWN_POOL
            val allDetails = pool.details

            if (!hasLoggedPoolInfo) {
                hasLoggedPoolInfo = true

                val pokemonDetails = allDetails.filterIsInstance<PokemonSpawnDetail>()
                PokeRareMod.LOGGER.info(
                    "SpawnBucketHelper: Spawn pool có ${allDetails.size} details, " +
                            "trong đó ${pokemonDetails.size} là PokemonSpawnDetail"
                )

                val ultraRareDetails = pokemonDetails.filter { it.bucket.name == ULTRA_RARE_BUCKET }
                // Only the first 20 distinct species are logged, which keeps the summary line
                // bounded.
                val ultraRareNames = ultraRareDetails.mapNotNull { it.pokemon.species }.distinct().take(20)
                PokeRareMod.LOGGER.info(
                    "SpawnBucketHelper: Tìm thấy ${ultraRareDetails.size} ultra-rare spawn details " +
                            "cho species: $ultraRareNames"
                )
            }

            val details = allDetails.filterIsInstance<PokemonSpawnDetail>()

            // A detail with a null species never equals the key, so it is skipped.
            details.any { detail ->
                val species = detail.pokemon.species?.lowercase()
                species == speciesKey && detail.bucket.name == ULTRA_RARE_BUCKET
            }
        } catch (e: Exception) {
            PokeRareMod.LOGGER.warn("SpawnBucketHelper: Không thể query spawn pool cho '$speciesKey': ${e.message}")
            // A failed query gives false, which getOrPut caches, so that species depends only on
            // the fallback set until clearCache runs.
            false
        }
    }

    fun clearCache() {
        ultraRareCache.clear()
        hasLoggedPoolInfo = false
    }
}
