// Stand-in for Fabric Loader, written from the mod's calls; not Fabric's code.
package net.fabricmc.loader.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Path
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer

class FabricLoader private constructor(val gameDir: Path, val modIds: List<String>) {
    val configDir: Path get() = gameDir.resolve("config")

    companion object {
        private var instance: FabricLoader? = null

        fun getInstance(): FabricLoader = checkNotNull(instance) { "the game has not been launched" }

        /**
         * Host part: the launch. Reads fabric.mod.json from the classpath, then creates and calls
         * each `main` entrypoint, and on a client each `client` one.
         */
        fun launch(gameDir: Path, client: Boolean) {
            val mods = FabricLoader::class.java.classLoader.getResources("fabric.mod.json").toList().map { url ->
                url.openStream().reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
            }
            instance = FabricLoader(gameDir, mods.map { it["id"].asString })
            fun entrypoints(name: String) = mods.flatMap { mod ->
                mod.getAsJsonObject("entrypoints")?.getAsJsonArray(name)?.map { create(it.asString) } ?: emptyList()
            }
            entrypoints("main").forEach { (it as ModInitializer).onInitialize() }
            if (client) entrypoints("client").forEach { (it as ClientModInitializer).onInitializeClient() }
        }

        private fun create(className: String): Any = Class.forName(className).getDeclaredConstructor().newInstance()
    }
}
