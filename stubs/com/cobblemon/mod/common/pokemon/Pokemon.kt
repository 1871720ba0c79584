// Stand-in for Cobblemon 1.6's Pokémon and species, written from the mod's calls; not Cobblemon's code.
package com.cobblemon.mod.common.pokemon

class Species(val name: String, val labels: Set<String> = emptySet())

class Pokemon(val species: Species, val aspects: Set<String> = emptySet(), val shiny: Boolean = false)
