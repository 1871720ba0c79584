// Stand-in for Fabric API's key binding helper, written from the mod's calls; not Fabric's code.
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.class_304

object KeyBindingHelper {
    /** The client's key bindings. */
    val keyBindings = mutableListOf<class_304>()

    fun registerKeyBinding(keyBinding: class_304): class_304 = keyBinding.also { keyBindings += it }
}
