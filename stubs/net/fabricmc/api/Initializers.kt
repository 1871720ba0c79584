// Stand-in for Fabric Loader's entrypoint types, written from the mod's calls; not Fabric's code.
package net.fabricmc.api

interface ModInitializer {
    fun onInitialize()
}

interface ClientModInitializer {
    fun onInitializeClient()
}
