/*
 * Client entry point: it registers a settings key binding and checks it at the end of every client
 * tick, opening SettingsScreen when the check passes and no screen is set.
 */
package com.melvoro.rarepokemonglow.client

import com.melvoro.rarepokemonglow.PokeRareMod
import com.melvoro.rarepokemonglow.client.gui.SettingsScreen
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_304
import net.minecraft.class_3675

class PokeRareClientMod : ClientModInitializer {

    companion object {
        /**
         * Reading this before onInitializeClient assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var settingsKeyBinding: class_304
    }

    override fun onInitializeClient() {
        PokeRareMod.LOGGER.info("Đang khởi tạo PokeRare Client...")

        // 1. Khai báo phím nóng (mã phím 346 - Right Alt)
        settingsKeyBinding = KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.pokerare.settings",
                class_3675.class_307.field_1668,
                346,
                "category.pokerare.keys"
            )
        )

        // 2. Kiểm tra khi người dùng nhấn phím ở màn hình Game
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            while (settingsKeyBinding.method_1436()) {
                // The loop repeats while method_1436 returns true. Each pass opens a new
                // SettingsScreen only if client.field_1755 is null at that moment.
                if (client.field_1755 == null) {
                    client.method_1507(SettingsScreen())
                }
            }
        }
    }
}
