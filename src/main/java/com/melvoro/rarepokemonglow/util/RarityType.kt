/*
 * Lists the rarity tiers, each pairing a formatting value with a display label, with NONE as the
 * Common fallback.
 */
package com.melvoro.rarepokemonglow.util

import net.minecraft.class_124

enum class RarityType(
    val formatting: class_124,
    val displayName: String
) {
    LEGENDARY(
        class_124.field_1076,
        "✦ Legendary"
    ),

    MYTHICAL(
        class_124.field_1075,
        "✦ Mythical"
    ),

    ULTRA_BEAST(
        class_124.field_1061,
        "✦ Ultra Beast"
    ),

    ULTRA_RARE(
        class_124.field_1060,
        "✦ Ultra Rare"
    ),

    PARADOX(
        class_124.field_1077,
        "✦ Paradox"
    ),

    SHINY(
        class_124.field_1065,
        "★ Shiny"
    ),

    NONE(
        class_124.field_1068,
        "Common"
    );

    /**
     * Lowercases the constant name and adds a prefix, so ULTRA_BEAST yields pokerare_ultra_beast.
     */
    val teamName: String
        get() = name.lowercase().let { "pokerare_$it" }
}
