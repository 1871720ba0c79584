/*
 * Drives the mod's client side through the settings key, the settings screen and the blacklist
 * screen. It checks labels, button positions and drawn text, and what reaches ModConfig and its
 * file. The game is launched once as a client for the whole class, and before each test the config
 * file is deleted and reloaded, so each test starts from defaults. Screens are read either through
 * their buttons, found by label, or by drawing them into a class_332 and taking its rows. The
 * expected strings therefore depend on the row order and on the [..] and [.._] markers the widgets
 * draw.
 */
package com.melvoro.rarepokemonglow

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.melvoro.rarepokemonglow.client.PokeRareClientMod
import com.melvoro.rarepokemonglow.client.gui.BlacklistScreen
import com.melvoro.rarepokemonglow.client.gui.SettingsScreen
import com.melvoro.rarepokemonglow.config.ModConfig
import java.nio.file.Files
import kotlin.io.path.readText
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_3675
import net.minecraft.class_4185
import net.minecraft.class_5250
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class ClientTest {
    companion object {
        /**
         * Runs the main and then the client entrypoints once for the whole class.
         */
        @JvmStatic
        @BeforeAll
        fun launch() = FabricLoader.launch(gameDir, client = true)
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets a new client with no
     * screen open.
     */
    private val client = class_310()

    @BeforeEach
    fun defaults() {
        // Removing the file before loading keeps one test's saved settings from reaching the next.
        Files.deleteIfExists(configFile)
        ModConfig.load()
    }

    /**
     * The press is only counted; the screen opens during the tick that follows.
     */
    private fun openSettings() {
        client.pressKey(346)
        client.tick()
    }

    private fun buttons() = client.field_1755!!.method_25396().filterIsInstance<class_4185>()
    private fun labels() = buttons().map { it.message.string }
    private fun click(label: String) = buttons().first { it.message.string == label }.method_25306()
    /**
     * Draws the open screen into a fresh class_332 and returns its rows, top to bottom and left to
     * right, with the items in a row joined by two spaces.
     */
    private fun screenText() = class_332().also { client.field_1755!!.method_25394(it, 0, 0, 0f) }.lines()

    /**
     * Types and then clicks Add for each name in turn. The field is not cleared here, so whatever
     * Add leaves in it is prefixed to the next name.
     */
    private fun openBlacklistWith(vararg names: String) {
        openSettings()
        click("Manage Blacklist")
        val field = client.field_1755!!.method_25396().filterIsInstance<class_342>().single()
        for (name in names) {
            field.type(name)
            click("Add")
        }
    }

    @Test
    fun `Right Alt opens the Settings screen in game, and not over another screen`() {
        // The binding must be the only one registered, under the mod's own key and category, of
        // input type field_1668 with code 346.
        val key = PokeRareClientMod.settingsKeyBinding
        assertSame(key, KeyBindingHelper.keyBindings.single())
        assertEquals(listOf("key.pokerare.settings", "category.pokerare.keys"), listOf(key.translationKey, key.category))
        assertEquals(class_3675.class_307.field_1668 to 346, key.type to key.code)

        openSettings()
        val settings = client.field_1755
        assertTrue(settings is SettingsScreen)
        // A second press while the settings screen is open keeps the same screen instance rather
        // than building a new one.
        openSettings()
        assertSame(settings, client.field_1755)
    }

    @Test
    fun `Settings shows eight toggles from the config in two columns, a click flips one, Done saves and closes`() {
        ModConfig.INSTANCE.enableSoundAlert = false
        openSettings()
        // The first eight buttons are the toggles. Sound Alert reads OFF because it was switched
        // off before the screen was built.
        val toggles = buttons().take(8)
        assertEquals(listOf("Shiny: ON", "Legendary: ON", "Mythical: ON", "Ultra Beast: ON", "Ultra Rare: ON",
            "Paradox: ON", "Colored Glow: ON", "Sound Alert: OFF"), toggles.map { it.message.string })
        // Toggle i sits in column i % 2 and row i / 2. For example, toggle 5 (Paradox) is at x
        // 218, y 40 + 24 * 2 = 88.
        assertEquals((0 until 8).map { (if (it % 2 == 0) 58 else 218) to 40 + 24 * (it / 2) }, toggles.map { it.x to it.y })
        // The state word is the label's last sibling and carries the colour: 0x00FF00 for ON,
        // 0xFF0000 for OFF.
        fun stateColor(button: class_4185) = ((button.message as class_5250).siblings.last() as class_5250).color
        assertEquals(0x00FF00, stateColor(toggles[0]))
        assertEquals(0xFF0000, stateColor(toggles[7]))

        toggles[0].method_25306()
        assertFalse(ModConfig.INSTANCE.enableGlowShiny)
        assertEquals("Shiny: OFF", toggles[0].message.string)
        assertEquals(0xFF0000, stateColor(toggles[0]))
        // The click changes the config in memory only; the file keeps the old value until Done.
        assertTrue("\"enableGlowShiny\": true" in configFile.readText())

        click("Done")
        assertNull(client.field_1755)
        assertTrue("\"enableGlowShiny\": false" in configFile.readText())
    }

    @Test
    fun `Blacklist adds a trimmed lowercase name once, Save & Return saves it and it no longer glows`() {
        // The blank entry adds nothing, and "PIDGEY" repeats "pidgey", so two names result. The
        // field still shows PIDGEY because that add was refused.
        openBlacklistWith("  Tapu Koko ", "   ", "pidgey", "PIDGEY")
        assertTrue(client.field_1755 is BlacklistScreen)
        // Names are listed in the order added, with only their first letter raised (Tapu koko),
        // though they are stored lowercase.
        assertEquals(listOf("Blacklist", "[PIDGEY_]  [Add]", "- Tapu koko  [Delete]", "- Pidgey  [Delete]", "Page 1 / 1",
            "[Save & Return]"), screenText())
        // Until Save & Return, the edited list lives only in the screen.
        assertEquals(emptySet<String>(), ModConfig.INSTANCE.blacklist)

        click("Save & Return")
        assertTrue(client.field_1755 is SettingsScreen)
        // The names are saved trimmed and lowercase, both in memory and in the file.
        assertEquals(setOf("tapu koko", "pidgey"), ModConfig.INSTANCE.blacklist)
        assertEquals(setOf("tapu koko", "pidgey"), savedConfig().blacklist)

        val server = MinecraftServer()
        // A legendary would glow, but its blacklisted name keeps it dark, even though the species
        // name differs in case from the entry.
        val tapuKoko = PokemonEntity(server.overworld, Pokemon(Species("Tapu Koko", setOf("legendary"))), 0.0, 64.0, 0.0).spawn()
        assertFalse(tapuKoko.method_5851())
        server.stop()
    }

    @Test
    fun `Blacklist pages hold six names, deleting a page's last name steps back, leaving without saving keeps the config`() {
        // Seven names make two pages of six.
        openBlacklistWith("a", "b", "c", "d", "e", "f", "g")
        assertEquals(6, labels().count { it == "Delete" })
        // Row 8 is the page row, since the title, the field row and six names come first.
        assertEquals("Page 1 / 2  [>]", screenText()[8])
        click(">")
        // Page 2 holds only G, so its page row moves up to row 3, with a back arrow instead of a
        // forward one.
        assertEquals(listOf("- G  [Delete]", "[<]  Page 2 / 2"), screenText().subList(2, 4))
        // Deleting page 2's only name empties that page, so the screen steps back to page 1. That
        // is now the only page, and it shows no arrows.
        click("Delete")
        assertEquals(6, labels().count { it == "Delete" })
        assertEquals("Page 1 / 1", screenText()[8])
        assertFalse("<" in labels() || ">" in labels())

        // Closing with null skips Save & Return, so neither the config nor its file sees the seven
        // names.
        client.method_1507(null)
        assertEquals(emptySet<String>(), ModConfig.INSTANCE.blacklist)
        assertEquals(emptySet<String>(), savedConfig().blacklist)
    }
}
