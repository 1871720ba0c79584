/*
 * Launches the server side three times against the shared game directory to check how the config
 * is handled at start: written with defaults, read when present, and replaced with defaults when
 * it can't be parsed.
 */
package com.melvoro.rarepokemonglow

import com.melvoro.rarepokemonglow.config.ModConfig
import kotlin.io.path.writeText
import net.fabricmc.loader.api.FabricLoader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StartTest {
    @Test
    fun `the first start writes the defaults, a later one reads the file, an unreadable file is replaced`() {
        // After this launch, the file on disk must equal a default ModConfig.
        FabricLoader.launch(gameDir, client = false)
        assertEquals(ModConfig(), savedConfig())

        // Fields left out of the file keep their defaults; only the three given ones differ.
        configFile.writeText("""{ "enableGlowShiny": false, "soundAlertRadiusBlocks": 8.0, "blacklist": ["zapdos"] }""")
        FabricLoader.launch(gameDir, client = false)
        assertEquals(ModConfig(enableGlowShiny = false, soundAlertRadiusBlocks = 8.0, blacklist = mutableSetOf("zapdos")), ModConfig.INSTANCE)

        // This text is not JSON, so the launch loads the defaults and writes them over the broken
        // file.
        configFile.writeText("{ not json")
        FabricLoader.launch(gameDir, client = false)
        assertEquals(ModConfig(), ModConfig.INSTANCE)
        assertEquals(ModConfig(), savedConfig())
    }
}
