/*
 * Maps a Cobblemon entity to a RarityType by testing rarity categories in a fixed priority order
 * and returning the first one that both matches and is enabled in ModConfig. A category matches on
 * a species label, a hardcoded lowercase species-name set, or, for ultra-rare, an aspect substring
 * or SpawnBucketHelper's bucket lookup. A disabled category is skipped, so the entity can still
 * fall through to a later category.
 */
package com.melvoro.rarepokemonglow.util

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.melvoro.rarepokemonglow.PokeRareMod
import com.melvoro.rarepokemonglow.config.ModConfig

/**
 * Tiện ích xác định độ hiếm của một Pokemon entity.
 *
 * CHIẾN LƯỢC (HYBRID STATIC + LABEL/ASPECT):
 * 1. KNOWN_* sets: Whitelist static cho Legendary, Mythical, UB, Paradox
 * 2. ULTRA_RARE: dựa vào label, aspect hoặc bucket spawn (SpawnBucketHelper).
 * 3. SHINY: dùng pokemon.shiny
 */
object RarityChecker {

    /**
     * Whitelists used alongside species labels, so a species without the expected label is still
     * caught; entries are lowercase with underscores because they are compared against the
     * lowercased species name.
     */
    private val KNOWN_LEGENDARIES = setOf(
        "articuno", "zapdos", "moltres", "mewtwo",
        "raikou", "entei", "suicune", "lugia", "ho-oh",
        "regirock", "regice", "registeel", "latias", "latios",
        "kyogre", "groudon", "rayquaza", "uxie", "mesprit", "azelf",
        "dialga", "palkia", "heatran", "regigigas", "giratina",
        "cresselia", "cobalion", "terrakion", "virizion",
        "tornadus", "thundurus", "reshiram", "zekrom", "landorus",
        "kyurem", "xerneas", "yveltal", "zygarde",
        "type_null", "silvally",
        "tapu_koko", "tapu_lele", "tapu_bulu", "tapu_fini",
        "cosmog", "cosmoem", "solgaleo", "lunala", "necrozma",
        "zacian", "zamazenta", "eternatus",
        "kubfu", "urshifu", "regieleki", "regidrago",
        "glastrier", "spectrier", "calyrex",
        "enamorus",
        "ting_lu", "chien_pao", "wo_chien", "chi_yu",
        "koraidon", "miraidon",
        "okidogi", "munkidori", "fezandipiti", "ogerpon",
        "terapagos",
    )

    private val KNOWN_MYTHICALS = setOf(
        "mew", "celebi", "jirachi", "deoxys", "phione", "manaphy",
        "darkrai", "shaymin", "arceus",
        "victini", "keldeo", "meloetta", "genesect",
        "diancie", "hoopa", "volcanion", "magearna",
        "marshadow", "zeraora", "meltan", "melmetal",
        "zarude", "pecharunt",
    )

    private val KNOWN_ULTRA_BEASTS = setOf(
        "nihilego", "buzzwole", "pheromosa", "xurkitree",
        "celesteela", "kartana", "guzzlord", "poipole", "naganadel",
        "stakataka", "blacephalon",
    )

    private val KNOWN_PARADOX = setOf(
        "great_tusk", "scream_tail", "brute_bonnet", "flutter_mane",
        "slither_wing", "sandy_shocks", "roaring_moon", "iron_treads",
        "iron_bundle", "iron_hands", "iron_jugulis", "iron_moth",
        "iron_thorns", "iron_valiant", "walking_wake", "iron_leaves",
        "gouging_fire", "raging_bolt", "iron_boulder", "iron_crown",
    )

    /**
     * Order decides ties: a shiny species with the legendary label returns LEGENDARY, not SHINY,
     * while legendary glow is enabled; with it disabled, the same entity can reach SHINY if no
     * rule in between matches.
     */
    fun check(pokemonEntity: PokemonEntity): RarityType {
        val pokemon = pokemonEntity.pokemon
        val config = ModConfig.INSTANCE
        val labels = pokemon.species.labels
        val aspects = pokemon.aspects
        // Lowercased so the name matches the lowercase entries in the KNOWN_* sets whatever case
        // the species name uses.
        val speciesName = pokemon.species.name.lowercase()

        PokeRareMod.LOGGER.debug("RarityChecker: Kiểm tra $speciesName — labels=$labels, aspects=$aspects")

        if (config.enableGlowLegendary &&
            (labels.contains("legendary") || KNOWN_LEGENDARIES.contains(speciesName))) {
            return RarityType.LEGENDARY
        }

        if (config.enableGlowMythical &&
            (labels.contains("mythical") || KNOWN_MYTHICALS.contains(speciesName))) {
            return RarityType.MYTHICAL
        }

        if (config.enableGlowUltraBeast &&
            (labels.contains("ultra_beast") || KNOWN_ULTRA_BEASTS.contains(speciesName))) {
            return RarityType.ULTRA_BEAST
        }

        // This block runs before the paradox check, so a paradox species that also has an
        // ultra-rare label, aspect or bucket is reported as ULTRA_RARE; the "starter" label is
        // counted as ultra-rare here too.
        if (config.enableGlowUltraRare) {
            val hasUltraRareLabel = labels.contains("ultra_rare") || labels.contains("starter")
            // Substring match on each aspect, accepting both the hyphen and underscore spellings.
            val hasUltraRareAspect = aspects.any { aspect ->
                aspect.contains("ultra-rare") || aspect.contains("ultra_rare")
            }
            val hasUltraRareBucket = SpawnBucketHelper.isUltraRare(speciesName)
            
            if (hasUltraRareLabel || hasUltraRareAspect || hasUltraRareBucket) {
                return RarityType.ULTRA_RARE
            }
        }

        if (config.enableGlowParadox &&
            (labels.contains("paradox") || KNOWN_PARADOX.contains(speciesName))) {
            return RarityType.PARADOX
        }

        if (config.enableGlowShiny && pokemon.shiny) {
            return RarityType.SHINY
        }

        // Reached when nothing matched or every matching category is turned off in the config.
        return RarityType.NONE
    }
}
