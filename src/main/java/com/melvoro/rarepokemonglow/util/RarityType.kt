package com.melvoro.rarepokemonglow.util

/**
 * Each constant pairs a formatting value with the label shown for that rarity.
 */
enum class RarityType(
    val formatting: net.minecraft.class_124,
    val displayName: String
) {
    LEGENDARY(
        net.minecraft.class_124.field_1076,
        "✦ Legendary"
    ),

    MYTHICAL(
        net.minecraft.class_124.field_1075,
        "✦ Mythical"
    ),

    ULTRA_BEAST(
        net.minecraft.class_124.field_1061,
        "✦ Ultra Beast"
    ),

    ULTRA_RARE(
        net.minecraft.class_124.field_1060,
        "✦ Ultra Rare"
    ),

    PARADOX(
        net.minecraft.class_124.field_1077,
        "✦ Paradox"
    ),

    SHINY(
        net.minecraft.class_124.field_1065,
        "★ Shiny"
    ),

    NONE(
        net.minecraft.class_124.field_1068,
        "Common"
    );

    /**
     * Derived from the constant name, so renaming a constant changes it. ULTRA_BEAST gives
     * "pokerare_ultra_beast".
     */
    val teamName: String
        get() = name.lowercase().let { "pokerare_$it" }
}
