/*
 * Runs the mod's server side against a fresh server for each test. It checks which spawned Pokémon
 * glow, which team and colour they get, which sounds nearby players hear and what is logged. Each
 * test starts from a deleted and reloaded config, a new server and one player at the origin, and
 * ends by stopping the server, so restart() also brings back the default config. Pokémon appear at
 * (10, 64, 0), either through the spawn event or added to the world without it. ticks(n) then
 * drives the mod's periodic work.
 */
package com.melvoro.rarepokemonglow

import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.SpawnPool
import com.cobblemon.mod.common.api.spawning.detail.PokemonProperties
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.melvoro.rarepokemonglow.config.ModConfig
import com.melvoro.rarepokemonglow.util.RarityType
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.util.UUID
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class ServerTest {
    companion object {
        /**
         * Runs only the main entrypoints, so no client part is set up.
         */
        @JvmStatic
        @BeforeAll
        fun launch() = FabricLoader.launch(gameDir, client = false)
    }

    private lateinit var server: MinecraftServer
    private lateinit var player: class_3222

    @BeforeEach
    fun start() {
        Files.deleteIfExists(configFile)
        ModConfig.load()
        server = MinecraftServer()
        player = class_3222(server.overworld, 0.0, 64.0, 0.0).also(server.overworld::addEntity)
    }

    @AfterEach
    fun stop() = server.stop()

    /**
     * Because start() also deletes and reloads the config, a restart undoes any config change made
     * earlier in the test.
     */
    private fun restart() {
        stop()
        start()
    }

    /**
     * With event false, the spawn event is skipped and the entity is only added to the world.
     */
    private fun spawn(name: String, labels: Set<String> = emptySet(), aspects: Set<String> = emptySet(),
                      shiny: Boolean = false, owner: UUID? = null, event: Boolean = true) =
        PokemonEntity(server.overworld, Pokemon(Species(name, labels), aspects, shiny), 10.0, 64.0, 0.0, owner)
            .let { if (event) it.spawn() else it.also(server.overworld::addEntity) }

    /**
     * Null when the entity's entry is in no team.
     */
    private fun teamOf(entity: PokemonEntity) = server.method_3845().method_1164(entity.method_5845())?.method_1197()

    private fun ticks(count: Int) = repeat(count) { server.tick() }

    @Test
    fun `a wild rare Pokémon glows in its rarity's colour, nearby players hear it and the spawn is logged`() {
        // This player is 110 blocks from Mewtwo, against 10 for the player at the origin, so only
        // the near one should hear it.
        val farPlayer = class_3222(server.overworld, 120.0, 64.0, 0.0).also(server.overworld::addEntity)
        val log = ByteArrayOutputStream()
        val stderr = System.err
        // The spawn log goes to standard error, so it is captured here. finally restores standard
        // error even if the spawn throws.
        System.setErr(PrintStream(log, true))
        val mewtwo = try { spawn("Mewtwo", setOf("legendary")) } finally { System.setErr(stderr) }

        assertTrue(mewtwo.method_5851())
        val team = server.method_3845().method_1164(mewtwo.method_5845())!!
        assertEquals("pokerare_legendary", team.method_1197())
        assertEquals(RarityType.LEGENDARY.formatting, team.color)
        // Only the near player hears the spawn, and it hears one sound.
        assertEquals(listOf(class_3417.field_15195), player.heard)
        assertEquals(emptyList<Any>(), farPlayer.heard)
        // The log names the species and its position in whole numbers. The captured text doubles
        // as the failure message.
        assertTrue("Mewtwo xuất hiện tại (10, 64, 0)" in log.toString(Charsets.UTF_8), log.toString(Charsets.UTF_8))
    }

    @Test
    fun `common, owned and blacklisted Pokémon are left alone`() {
        // Added straight to the in-memory config in lowercase, with no save needed.
        ModConfig.INSTANCE.blacklist += "zapdos"
        // Pidgey is common, this Mewtwo has an owner and Zapdos is blacklisted, so none of them
        // gets a glow, a team or a sound.
        for (pokemon in listOf(spawn("Pidgey"), spawn("Mewtwo", setOf("legendary"), owner = UUID.randomUUID()),
                               spawn("Zapdos", setOf("legendary")))) {
            assertFalse(pokemon.method_5851(), pokemon.pokemon.species.name)
            assertNull(teamOf(pokemon))
        }
        assertEquals(emptyList<Any>(), player.heard)
    }

    @Test
    fun `the first enabled category wins`() {
        // A shiny legendary joins the legendary team, so legendary is checked before shiny.
        assertEquals("pokerare_legendary", teamOf(spawn("Mewtwo", setOf("legendary"), shiny = true)))
        ModConfig.INSTANCE.enableGlowLegendary = false
        // With legendary off, the same mix falls through to shiny.
        assertEquals("pokerare_shiny", teamOf(spawn("Lugia", setOf("legendary"), shiny = true)))
        // Each of the two spawns played its own sound, one per rarity.
        assertEquals(listOf(class_3417.field_15195, class_3417.field_14627), player.heard)
    }

    @Test
    fun `ultra rare comes from the labels, the aspects and the fallback list`() {
        // Five routes to ultra rare: an ultra_rare label, a starter label, an aspect with hyphens,
        // one with underscores, and, for Eevee with no label or aspect, the name alone.
        val ultraRare = listOf(spawn("Snorunt", setOf("ultra_rare")), spawn("Pikachu", setOf("starter")),
            spawn("Vulpix", aspects = setOf("alolan-ultra-rare")), spawn("Sneasel", aspects = setOf("hisui_ultra_rare")),
            spawn("Eevee"))
        ultraRare.forEach { assertEquals("pokerare_ultra_rare", teamOf(it), it.pokemon.species.name) }
    }

    @Test
    fun `the spawn pool's ultra-rare bucket counts, and a pool that can't be read counts as no`() {
        // Here the pool has not been set, so reading it fails, which counts as not ultra rare.
        assertNull(teamOf(spawn("Larvesta")))

        // Only the ultra-rare bucket counts: Pidgey, in the rare bucket, stays common.
        CobblemonSpawnPools.WORLD_SPAWN_POOL = SpawnPool(listOf(
            PokemonSpawnDetail(SpawnBucket("rare"), PokemonProperties("Pidgey")),
            PokemonSpawnDetail(SpawnBucket("ultra-rare"), PokemonProperties("Larvesta"))))
        // The new server starts with the pool already set; the restart also resets the config.
        restart()
        assertEquals("pokerare_ultra_rare", teamOf(spawn("Larvesta")))
        assertNull(teamOf(spawn("Pidgey")))
    }

    @Test
    fun `with coloured glow and sound alerts off, a rare Pokémon glows without a team and no one hears it`() {
        // The glow stays on, but no team is used and no sound plays.
        ModConfig.INSTANCE.enableColoredGlow = false
        ModConfig.INSTANCE.enableSoundAlert = false
        val mew = spawn("Mew")
        assertTrue(mew.method_5851())
        assertNull(teamOf(mew))
        assertEquals(emptyList<Any>(), player.heard)
    }

    @Test
    fun `a glow turned off comes back within 5 ticks, with its team`() {
        val mew = spawn("Mew")
        // The glow is switched off, and method_1157 is called on mew's entry and the mythical
        // team. Five ticks later, both the glow and the team are back.
        mew.method_5834(false)
        server.method_3845().method_1157(mew.method_5845(), server.method_3845().method_1153("pokerare_mythical")!!)
        ticks(5)
        assertTrue(mew.method_5851())
        assertEquals("pokerare_mythical", teamOf(mew))
    }

    @Test
    fun `every 20 ticks of a server a tracked glow is turned off and on again`() {
        // Seven ticks pass on the first server; the restart shows they don't count toward the new
        // server's 20.
        ticks(7)
        restart()
        val mew = spawn("Mew")
        ticks(19)
        // glowChanges records each glow set. After 19 ticks, it holds only the spawn's true.
        assertEquals(listOf(true), mew.glowChanges)
        ticks(1)
        // On tick 20 the glow goes off and straight back on. Had the 7 earlier ticks counted, this
        // would have come at tick 13.
        assertEquals(listOf(true, false, true), mew.glowChanges)
    }

    @Test
    fun `a wild Pokémon that missed the spawn event glows within 200 ticks`() {
        // This Pokémon never passes through the spawn event, so the mod's periodic pass must find
        // it within 200 ticks.
        val mew = spawn("Mew", event = false)
        ticks(200)
        assertTrue(mew.method_5851())
        assertEquals("pokerare_mythical", teamOf(mew))
    }

    @Test
    fun `an unloaded Pokémon leaves its team and is untracked, and a stopped server's teams are not reused`() {
        val mew = spawn("Mew")
        // Unloading takes it out of its team at once.
        server.overworld.removeEntity(mew)
        assertNull(teamOf(mew))
        // Re-added without the spawn event and with no glow, it stays dark after 5 ticks because
        // it is no longer tracked.
        mew.method_5834(false)
        server.overworld.addEntity(mew)
        ticks(5)
        assertFalse(mew.method_5851())

        // After a restart, the new server gets its own mythical team with the mythical colour,
        // rather than reusing the stopped server's team.
        restart()
        assertEquals("pokerare_mythical", teamOf(spawn("Mew")))
        assertEquals(RarityType.MYTHICAL.formatting, server.method_3845().method_1153("pokerare_mythical")!!.color)
    }
}
