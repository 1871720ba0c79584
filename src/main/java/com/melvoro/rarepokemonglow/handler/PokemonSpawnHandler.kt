package com.melvoro.rarepokemonglow.handler

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.melvoro.rarepokemonglow.PokeRareMod
import com.melvoro.rarepokemonglow.config.ModConfig
import com.melvoro.rarepokemonglow.util.GlowColorManager
import com.melvoro.rarepokemonglow.util.RarityChecker
import com.melvoro.rarepokemonglow.util.RarityType
import com.melvoro.rarepokemonglow.util.SpawnBucketHelper

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * SERVER-SIDE Handler xử lý spawn và despawn của Pokemon entity.
 *
 * Tính năng:
 * - UUID Tracking: Lưu rare UUID vào Set, Anti-Override sẽ ép lại glow.
 * - Server Force Sync: Độc quyền bởi Server, tắt rồi bật lại glow mỗi giây.
 * - Safety Net: Quét lại map 10 giây/lần nếu sự kiện spawn bị nghẽn.
 */
object PokemonSpawnHandler {

    /**
     * Every wild entity already classified, rare or not, so the spawn event and the rescan never
     * classify it twice. Entries leave only on unload or cleanup.
     */
    private val processedEntities = ConcurrentHashMap.newKeySet<UUID>()
    /**
     * Only the rare subset, with its rarity, so the glow colour can be reapplied without running
     * RarityChecker again.
     */
    private val trackedRareEntities = ConcurrentHashMap<UUID, RarityType>()

    /**
     * Intervals are in server ticks. At 20 ticks per second, 200 ticks is 10 s, 20 ticks is 1 s
     * and 5 ticks is 0.25 s.
     */
    private const val RESCAN_INTERVAL_TICKS = 200 // ~10 giây
    private var rescanTickCounter = 0
    
    private const val FAST_INTERVAL_TICKS = 5 // ~0.25 giây (siêu nhanh)
    private var fastTickCounter = 0

    private const val FORCE_SYNC_INTERVAL_TICKS = 20 // ~1 giây
    private var forceSyncCounter = 0

    fun register() {
        // Lắng nghe event spawn
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe { event ->
            val pokemonEntity = event.entity
            // Skips an entity already marked by an earlier spawn event or by the rescan.
            if (!processedEntities.contains(pokemonEntity.method_5667())) {
                processPokemonSpawn(pokemonEntity)
            }
        }

        // Tick hệ thống (SERVER-SIDE)
        ServerTickEvents.END_SERVER_TICK.register { server ->
            // 1. Anti-Override (SIÊU NHANH - mỗi 0.25s)
            fastTickCounter++
            if (fastTickCounter >= FAST_INTERVAL_TICKS) {
                // Each counter resets on its own. When several fire on the same tick,
                // anti-override runs before force sync, so a stripped glow is restored before it
                // is toggled.
                fastTickCounter = 0
                checkAntiOverride(server)
            }

            // 2. Server Force Sync (MỖI 1 GIÂY)
            forceSyncCounter++
            if (forceSyncCounter >= FORCE_SYNC_INTERVAL_TICKS) {
                forceSyncCounter = 0
                forceSyncGlowingPackets(server)
            }

            // 3. Quét mạng lưới an toàn (Safety Net - mỗi 10s)
            rescanTickCounter++
            if (rescanTickCounter >= RESCAN_INTERVAL_TICKS) {
                rescanTickCounter = 0
                rescanAllWorlds(server)
            }
        }

        // Despawn
        ServerEntityEvents.ENTITY_UNLOAD.register { entity, _ ->
            if (entity is PokemonEntity) {
                handlePokemonDespawn(entity)
            }
        }

        PokeRareMod.LOGGER.info("PokemonSpawnHandler đã đăng ký (UUID Tracking + Server Force Sync)!")
    }

    /** 
     * Helper tìm entity thực tế qua UUID an toàn.
     * Chỉ trả về entity chưa bị removed khỏi thế giới.
     */
    private fun getEntityFromUUID(server: MinecraftServer, uuid: UUID): PokemonEntity? {
        // Returns the first match across all worlds. A removed entity counts as absent, so a stale
        // UUID gives null and its entry stays until unload.
        for (world in server.method_3738()) {
            val entity = world.method_14190(uuid)
            if (entity is PokemonEntity && !entity.method_31481()) {
                return entity
            }
        }
        return null
    }

    /** Anti-Override: Lấy Entity thực từ UUID và ép ngay lập tức nếu bị tước glow */
    private fun checkAntiOverride(server: MinecraftServer) {
        // Entities not currently loaded in any world are skipped but kept in the map.
        trackedRareEntities.forEach { (uuid, rarityType) ->
            val actualEntity = getEntityFromUUID(server, uuid)
            if (actualEntity != null && !actualEntity.method_5851()) {
                actualEntity.method_5834(true)
                if (ModConfig.INSTANCE.enableColoredGlow) {
                    GlowColorManager.assignColor(actualEntity, rarityType)
                }
            }
        }
    }

    /** Server Force Sync: Đảo flag glowing tắt rồi bật lại để buộc đồng bộ lại.
     */
    private fun forceSyncGlowingPackets(server: MinecraftServer) {
        trackedRareEntities.forEach { (uuid, _) ->
            val actualEntity = getEntityFromUUID(server, uuid)
            // Only entities that still glow are toggled. Ones whose glow was stripped are left to
            // checkAntiOverride.
            if (actualEntity != null && actualEntity.method_5851()) {
                // Tắt rồi bật lại glow
                actualEntity.method_5834(false)
                actualEntity.method_5834(true)
            }
        }
    }

    /**
     * Safety net: quét toàn bộ PokemonEntity lẻ lọt hiện có, đề phòng sự kiện spawn bị lọt.
     */
    private fun rescanAllWorlds(server: MinecraftServer) {
        var rescannedCount = 0
        server.method_3738().forEach { world ->
            world.method_27909().forEach { entity ->
                if (entity is PokemonEntity && !entity.method_31481()) {
                    val uuid = entity.method_5667()
                    // Owned entities are skipped here as well. Anything already in either map has
                    // been handled.
                    if (entity.method_6139() == null && !processedEntities.contains(uuid) && !trackedRareEntities.containsKey(uuid)) {
                        processPokemonSpawn(entity)
                        rescannedCount++
                    }
                }
            }
        }
        if (rescannedCount > 0) {
            PokeRareMod.LOGGER.debug("PokemonSpawnHandler: Safety Net bắt thêm $rescannedCount entity lọt lưới.")
        }
    }

    /**
     * Xử lý khi Pokemon entity được spawn vào world.
     */
    private fun processPokemonSpawn(pokemonEntity: PokemonEntity) {
        // Bỏ qua Pokemon đã có chủ
        if (pokemonEntity.method_6139() != null) return

        // Lowercased so that blacklist entries and the RarityChecker name sets match. Blacklist
        // entries must therefore be lowercase.
        val speciesName = pokemonEntity.pokemon.species.name.lowercase()

        if (ModConfig.INSTANCE.blacklist.contains(speciesName)) {
            // Marked as processed so the rescan does not recheck a blacklisted species every 10 s.
            processedEntities.add(pokemonEntity.method_5667())
            return
        }

        val rarityType = RarityChecker.check(pokemonEntity)
        if (rarityType == RarityType.NONE) {
            processedEntities.add(pokemonEntity.method_5667())
            return
        }

        processedEntities.add(pokemonEntity.method_5667())
        // A rare entity sits in both collections. The anti-override and sync loops read only this
        // map.
        trackedRareEntities[pokemonEntity.method_5667()] = rarityType

        pokemonEntity.method_5834(true)

        if (ModConfig.INSTANCE.enableColoredGlow) {
            GlowColorManager.assignColor(pokemonEntity, rarityType)
        }

        // The log line is gated by the sound setting too, so rare spawns are not logged while
        // sound alerts are off.
        if (ModConfig.INSTANCE.enableSoundAlert) {
            playSoundForNearbyPlayers(pokemonEntity, rarityType)
            val pos = pokemonEntity.method_24515()
            PokeRareMod.LOGGER.info("${rarityType.displayName} ${pokemonEntity.pokemon.species.name} xuất hiện tại (${pos.x}, ${pos.y}, ${pos.z})")
        }
    }

    private fun handlePokemonDespawn(pokemonEntity: PokemonEntity) {
        GlowColorManager.removeColor(pokemonEntity)
        // Clearing both entries on unload means a reloaded entity is classified again, at the
        // latest by the next rescan.
        processedEntities.remove(pokemonEntity.method_5667())
        trackedRareEntities.remove(pokemonEntity.method_5667())
    }

    private fun playSoundForNearbyPlayers(pokemonEntity: PokemonEntity, rarityType: RarityType) {
        val radius = ModConfig.INSTANCE.soundAlertRadiusBlocks
        // No sound is played outside a server world.
        val world = pokemonEntity.method_37908() as? class_3218 ?: return

        // Squared distances are compared to avoid a square root. For example, a radius of 64
        // allows a squared distance of up to 4096.
        val nearbyPlayers = world.method_18456().filter { player ->
            player.method_5858(pokemonEntity) <= radius * radius
        }
        if (nearbyPlayers.isEmpty()) return

        // NONE and any other rarity play nothing.
        val sound: class_3414 = when (rarityType) {
            RarityType.LEGENDARY, RarityType.MYTHICAL -> class_3417.field_15195
            RarityType.ULTRA_BEAST, RarityType.ULTRA_RARE, RarityType.PARADOX -> class_3417.field_26980
            RarityType.SHINY -> class_3417.field_14627
            else -> return
        }

        nearbyPlayers.forEach { it.method_17356(sound, class_3419.field_15248, 1.0f, 1.0f) }
    }

    fun cleanup() {
        processedEntities.clear()
        trackedRareEntities.clear()
        rescanTickCounter = 0
        fastTickCounter = 0
        forceSyncCounter = 0
        GlowColorManager.clearCache()
        SpawnBucketHelper.clearCache()
    }
}
