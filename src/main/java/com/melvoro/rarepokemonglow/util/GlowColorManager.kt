package com.melvoro.rarepokemonglow.util

import com.melvoro.rarepokemonglow.PokeRareMod

import net.minecraft.class_1297
import net.minecraft.class_268
import net.minecraft.class_269
import net.minecraft.class_2995
import net.minecraft.server.MinecraftServer

/**
 * Quản lý màu glow của Pokemon entity.
 * Sử dụng hệ thống Team + Formatting của Minecraft Scoreboard.
 */
object GlowColorManager {

    /**
     * Gán màu glow cho Pokemon entity dựa trên RarityType.
     * Tạo team nếu chưa tồn tại.
     *
     * @param entity Entity cần gán màu
     * @param rarityType Loại hiếm (quyết định màu)
     */
    fun assignColor(entity: class_1297, rarityType: RarityType) {
        // NONE has no team, so there is no colour to assign.
        if (rarityType == RarityType.NONE) return

        // With no server there is no scoreboard, so the call does nothing.
        val server: MinecraftServer = entity.method_5682() ?: return
        val scoreboard: class_2995 = server.method_3845()

        // Lấy hoặc tạo team với formatting color tương ứng
        val team = getOrCreateTeam(scoreboard, rarityType)

        // Thêm entity vào team (glowing sẽ tự dùng màu của team)
        scoreboard.method_1172(entity.method_5845(), team)

        PokeRareMod.LOGGER.debug("Gán màu ${rarityType.displayName} (${rarityType.formatting.name}) cho entity ${entity.method_5845()}")
    }

    /**
     * Xóa entity khỏi team PokeRare (dọn dẹp khi không cần nữa).
     */
    fun removeColor(entity: class_1297) {
        val server: MinecraftServer = entity.method_5682() ?: return
        val scoreboard: class_2995 = server.method_3845()

        val currentTeam = scoreboard.method_1164(entity.method_5845())
        // Only teams whose name starts with "pokerare_" are left, so every RarityType.teamName
        // needs that prefix for removal to happen. Teams from other sources stay untouched.
        if (currentTeam != null && currentTeam.method_1197().startsWith("pokerare_")) {
            scoreboard.method_1157(entity.method_5845(), currentTeam)
        }
    }

    // Cache team để tránh tạo lại mỗi lần assign
    private val teamCache = mutableMapOf<RarityType, class_268>()

    /**
     * Lấy hoặc tạo team trong scoreboard.
     * Team đã tồn tại sẽ được tái sử dụng.
     */
    private fun getOrCreateTeam(scoreboard: class_269, rarityType: RarityType): class_268 {
        // Kiểm tra cache trước
        teamCache[rarityType]?.let { return it }

        val teamName = rarityType.teamName

        // Kiểm tra team đã tồn tại trong scoreboard chưa
        var team = scoreboard.method_1153(teamName)
        // An existing team is reused as it is. Its formatting is set only when this code creates
        // it.
        if (team == null) {
            team = scoreboard.method_1171(teamName)
            team.method_1141(rarityType.formatting)
            team.method_1143(false)
        }

        // The cache is keyed by rarity alone, not by scoreboard, so cleanup must clear it before a
        // different server's scoreboard is used.
        teamCache[rarityType] = team

        return team
    }

    /**
     * Xóa cache team.
     */
    fun clearCache() {
        teamCache.clear()
    }
}
