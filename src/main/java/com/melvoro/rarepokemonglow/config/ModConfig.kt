/*
 * Persists the mod's glow, sound-alert and blacklist settings as pretty-printed JSON in the Fabric
 * config directory. load fills the shared INSTANCE from that file, or falls back to defaults and
 * rewrites the file when it is missing or unreadable. save writes INSTANCE back, and callers read
 * settings through INSTANCE because its setter is private.
 */
package com.melvoro.rarepokemonglow.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melvoro.rarepokemonglow.PokeRareMod
import java.io.File
import net.fabricmc.loader.api.FabricLoader

data class ModConfig(
    var enableGlowShiny: Boolean = true,
    var enableGlowLegendary: Boolean = true,
    var enableGlowMythical: Boolean = true,
    var enableGlowUltraBeast: Boolean = true,
    var enableGlowUltraRare: Boolean = true,
    var enableGlowParadox: Boolean = true,
    var enableColoredGlow: Boolean = true,
    var enableSoundAlert: Boolean = true,
    var soundAlertRadiusBlocks: Double = 100.0,
    var blacklist: MutableSet<String> = mutableSetOf()
) {
    companion object {
        private val GSON: Gson = GsonBuilder().setPrettyPrinting().create()
        private val CONFIG_FILE: File = FabricLoader.getInstance().configDir.resolve("pokerare.json").toFile()
        var INSTANCE = ModConfig()
            private set

        fun load() {
            if (CONFIG_FILE.exists()) {
                try {
                    val json = CONFIG_FILE.readText()
                    // Every constructor parameter has a default, so the class has a no-argument
                    // constructor, and keys absent from the JSON keep their default values.
                    INSTANCE = GSON.fromJson(json, ModConfig::class.java)
                    PokeRareMod.LOGGER.info("Đã tải config từ ${CONFIG_FILE.name}")
                } catch (e: Exception) {
                    PokeRareMod.LOGGER.error("Lỗi khi đọc config, sử dụng giá trị mặc định", e)
                    INSTANCE = ModConfig()
                    // A file that fails to read or parse is overwritten here with the defaults.
                    save()
                }
            } else {
                INSTANCE = ModConfig()
                save()
                PokeRareMod.LOGGER.info("Đã tạo config mặc định tại ${CONFIG_FILE.name}")
            }
        }

        fun save() {
            try {
                // Creates a missing config directory first so the write can succeed.
                CONFIG_FILE.parentFile?.mkdirs()
                val json = GSON.toJson(INSTANCE)
                CONFIG_FILE.writeText(json)
            } catch (e: Exception) {
                // Errors are only logged, so INSTANCE stays in effect in memory even when the file
                // isn't written.
                PokeRareMod.LOGGER.error("Không thể lưu config!", e)
            }
        }
    }
}
