// The example: plays the game's part in the stand-in host (stubs/) around the mod, as the game
// would, and prints what the mod does. It works in run/.
package example

import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.SpawnPool
import com.cobblemon.mod.common.api.spawning.detail.PokemonProperties
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import kotlin.io.path.writeText
import net.fabricmc.loader.api.FabricLoader
import kotlin.io.path.readText
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.server.MinecraftServer

/**
 * Everything lives under run/. The config is written before the launch, so the mod starts with
 * zapdos on its blacklist.
 */
fun main() {
    val gameDir = Path.of("run")
    val configFile = gameDir.resolve("config/pokerare.json")
    Files.createDirectories(configFile.parent)
    configFile.writeText("""{ "blacklist": ["zapdos"] }""")

    val server = MinecraftServer()
    val world = server.overworld
    // The player stands at the origin, 13 blocks from where every Pokémon below appears (12, 64,
    // 5). Alert sounds that reach it are recorded in heard.
    val player = class_3222(world, 0.0, 64.0, 0.0).also(world::addEntity)
    val client = class_310()
    // With client true, the launch runs the client entrypoints after the main ones, which
    // registers the settings key used at the end.
    FabricLoader.launch(gameDir, client = true)
    // The pool is set after the launch and before any spawn. Its ultra-rare bucket is what marks
    // Larvesta as rare.
    CobblemonSpawnPools.WORLD_SPAWN_POOL =
        SpawnPool(listOf(PokemonSpawnDetail(SpawnBucket("ultra-rare"), PokemonProperties("larvesta"))))

    // With event false, the entity is only added to the world and no spawn event is posted, as
    // with Eevee below.
    fun spawn(name: String, labels: Set<String> = emptySet(), shiny: Boolean = false, owner: UUID? = null, event: Boolean = true) =
        PokemonEntity(world, Pokemon(Species(name, labels), shiny = shiny), 12.0, 64.0, 5.0, owner)
            .let { if (event) it.spawn() else it.also(world::addEntity) }
    fun show(entity: PokemonEntity) {
        // The team is looked up under the entity's method_5845 entry; a null team prints "no
        // team".
        val team = server.method_3845().method_1164(entity.method_5845())
        println("  %-14s %-8s %s".format(entity.pokemon.species.name, if (entity.method_5851()) "glowing" else "no glow",
            team?.let { "team ${it.method_1197()} (${it.color?.colorName})" } ?: "no team"))
    }

    println("== Wild Pokémon spawn (config blacklists zapdos; the spawn pool's ultra-rare bucket holds larvesta)")
    val mewtwo = spawn("Mewtwo", setOf("legendary"))
    val mew = spawn("Mew")
    // Rayquaza has an owner and Zapdos is blacklisted, so both should print no glow and no team,
    // like the common Pidgey.
    listOf(mewtwo, mew, spawn("Nihilego"), spawn("Larvesta"), spawn("Roaring Moon", setOf("paradox")),
        spawn("Magikarp", shiny = true), spawn("Pidgey"), spawn("Rayquaza", setOf("legendary"), owner = UUID.randomUUID()),
        spawn("Zapdos", setOf("legendary"))).forEach(::show)

    println("== Mewtwo's glow turned off by hand, then 5 ticks")
    mewtwo.method_5834(false)
    show(mewtwo)
    // Five ticks are enough for the mod to turn a tracked glow back on.
    repeat(5) { server.tick() }
    show(mewtwo)

    println("== Eevee joins the world without the spawn event, then the ticks up to 200")
    val eevee = spawn("Eevee", event = false)
    show(eevee)
    // These 195 ticks bring the server's count to 200 (5 earlier plus 195). show then prints
    // whether Eevee, which missed the spawn event, has been given its glow.
    repeat(195) { server.tick() }
    show(eevee)

    println("== Mew is unloaded")
    // Unloading takes Mew out of its team, so the next line prints no team.
    world.removeEntity(mew)
    show(mew)

    println("== The player heard: ${player.heard.joinToString()}")
    server.stop()
    println("== The server stopped")

    fun showScreen(what: String) {
        println("== $what")
        // Reading a screen means drawing it into a fresh class_332 and printing its rows; a closed
        // screen prints a note instead.
        val screen = client.field_1755 ?: return println("  (no screen open)")
        class_332().also { screen.method_25394(it, 0, 0, 0f) }.lines().forEach { println("  | $it") }
    }
    // Finds a button by its whole label. first throws if no button on the open screen matches.
    fun click(label: String) =
        client.field_1755!!.method_25396().filterIsInstance<class_4185>().first { it.message.string == label }.method_25306()

    // The press is only counted; the settings screen opens when the next client tick reads it.
    client.pressKey(346)
    client.tick()
    showScreen("Right Alt pressed")
    // Sound Alert starts ON because the written config left it at its default.
    click("Sound Alert: ON")
    showScreen("Sound Alert clicked")
    click("Manage Blacklist")
    showScreen("Manage Blacklist clicked")
    // single() fails unless the blacklist screen holds exactly one text field.
    val nameField = client.field_1755!!.method_25396().filterIsInstance<class_342>().single()
    // Pidgey is added and "  Mr. Mime " is stored trimmed and lowercased. The blank entry adds
    // nothing, and "pidgey" repeats Pidgey, so it is not added again.
    for (typed in listOf("Pidgey", "  Mr. Mime ", "   ", "pidgey")) {
        nameField.type(typed)
        click("Add")
        showScreen("'$typed' typed, Add clicked")
    }
    // Save & Return puts the list into the config and its file, then goes back to the settings
    // screen.
    click("Save & Return")
    showScreen("Save & Return clicked")
    // Done saves the toggles to the file and closes the screen, so the next screen dump prints no
    // screen.
    click("Done")
    showScreen("Done clicked")
    // The file should now hold zapdos, pidgey and mr. mime on the blacklist, with the sound alert
    // off.
    println("== The saved ${configFile.fileName}:\n${configFile.readText()}")
}
