/*
 * Server-side entry point: it loads ModConfig, registers PokemonSpawnHandler, then hooks server
 * shutdown so the handler's cleanup runs before the goodbye message is logged. The config load
 * comes before handler registration.
 */
package com.melvoro.rarepokemonglow

import com.melvoro.rarepokemonglow.config.ModConfig
import com.melvoro.rarepokemonglow.handler.PokemonSpawnHandler
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PokeRareMod : ModInitializer {

    companion object {
        const val MOD_ID = "pokerare"
        /**
         * Shared logger named after MOD_ID. The client initializer logs through it too.
         */
        val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)
    }

    override fun onInitialize() {
        LOGGER.info("✨ PokeRare — Rare Pokémon Glow Mod đang khởi động...")

        // ── Load config ──
        ModConfig.load()

        // ── Đăng ký event handler ──
        PokemonSpawnHandler.register()

        // ── Lifecycle: Cleanup khi server tắt ──
        ServerLifecycleEvents.SERVER_STOPPING.register {
            PokemonSpawnHandler.cleanup()
            LOGGER.info("PokeRare đã dọn dẹp xong. Tạm biệt!")
        }

        LOGGER.info("✅ PokeRare đã sẵn sàng! Pokémon hiếm sẽ phát sáng khi xuất hiện.")
    }
}
