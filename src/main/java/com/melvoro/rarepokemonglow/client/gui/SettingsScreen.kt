/*
 * Builds eight on/off buttons in two columns, each tied through a getter and setter pair to one
 * boolean in ModConfig.INSTANCE, followed by a button that opens BlacklistScreen and a Done
 * button. A click flips the value in memory and relabels that button, and only Done calls
 * ModConfig.save. BlacklistScreen receives this screen as its parent, so its save button returns
 * here.
 */
package com.melvoro.rarepokemonglow.client.gui

import com.melvoro.rarepokemonglow.config.ModConfig
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

class SettingsScreen : class_437(class_2561.method_43471("gui.pokerare.settings.title")) {

    override fun method_25426() {
        // Both columns are measured from the centre: left starts 155 before it, right 5 after, so
        // two 150-wide buttons leave a 10-pixel gap.
        val col1X = field_22789 / 2 - 155 // Cột bên trái
        val col2X = field_22789 / 2 + 5   // Cột bên phải
        var col1Y = 40
        var col2Y = 40
        val spacing = 24

        // Hàm siêu tiện lợi giúp vẽ nút
        fun addToggleButton(labelKey: String, col: Int, getter: () -> Boolean, setter: (Boolean) -> Unit) {
            // Any col other than 1 goes to column 2. The Y counters are captured by this local
            // function and advanced at its end, stacking each column downward.
            val x = if(col == 1) col1X else col2X
            val y = if(col == 1) col1Y else col2Y

            method_37063(class_4185.method_46430(
                class_2561.method_43471(labelKey).method_27693(": ").method_10852(
                    if (getter()) class_2561.method_43471("gui.pokerare.settings.on").method_54663(0x00FF00)
                    else class_2561.method_43471("gui.pokerare.settings.off").method_54663(0xFF0000)
                )
            ) { btn ->
                val newValue = !getter()
                // The new value negates a fresh getter read rather than the label, so the click
                // follows the config's current state.
                setter(newValue)
                // The button is not rebuilt, so its label is replaced with the same green or red
                // suffix used at creation.
                btn.method_25355(
                    class_2561.method_43471(labelKey).method_27693(": ").method_10852(
                        if (newValue) class_2561.method_43471("gui.pokerare.settings.on").method_54663(0x00FF00)
                        else class_2561.method_43471("gui.pokerare.settings.off").method_54663(0xFF0000)
                    )
                )
            }.method_46434(x, y, 150, 20).method_46431())

            if(col == 1) col1Y += spacing else col2Y += spacing
        }

        // Bấm nút để thay đổi!
        addToggleButton("gui.pokerare.settings.shiny", 1, { ModConfig.INSTANCE.enableGlowShiny }, { ModConfig.INSTANCE.enableGlowShiny = it })
        // Calls alternate columns 1 and 2, giving four rows. After the eighth call both counters
        // are 40 + 4 × 24 = 136.
        addToggleButton("gui.pokerare.settings.legendary", 2, { ModConfig.INSTANCE.enableGlowLegendary }, { ModConfig.INSTANCE.enableGlowLegendary = it })
        addToggleButton("gui.pokerare.settings.mythical", 1, { ModConfig.INSTANCE.enableGlowMythical }, { ModConfig.INSTANCE.enableGlowMythical = it })
        addToggleButton("gui.pokerare.settings.ultrabeast", 2, { ModConfig.INSTANCE.enableGlowUltraBeast }, { ModConfig.INSTANCE.enableGlowUltraBeast = it })
        addToggleButton("gui.pokerare.settings.ultrarare", 1, { ModConfig.INSTANCE.enableGlowUltraRare }, { ModConfig.INSTANCE.enableGlowUltraRare = it })
        addToggleButton("gui.pokerare.settings.paradox", 2, { ModConfig.INSTANCE.enableGlowParadox }, { ModConfig.INSTANCE.enableGlowParadox = it })
        addToggleButton("gui.pokerare.settings.colored_glow", 1, { ModConfig.INSTANCE.enableColoredGlow }, { ModConfig.INSTANCE.enableColoredGlow = it })
        // With both columns at 136, doneY becomes 156 for the blacklist button, and Done sits one
        // spacing lower at 180.
        addToggleButton("gui.pokerare.settings.sound_alert", 2, { ModConfig.INSTANCE.enableSoundAlert }, { ModConfig.INSTANCE.enableSoundAlert = it })

        // Xác định Y tiếp theo để vẽ nút Đóng
        val doneY = maxOf(col1Y, col2Y) + 20

        // NÚT CHUYỂN HƯỚNG SANG BLACKLIST SCREEN
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.pokerare.settings.manage_blacklist")) {
            // Khi bấm vào nút này, chuyển sang GUI quản lý danh sách Blacklist
            field_22787?.method_1507(BlacklistScreen(this))
        }.method_46434(field_22789 / 2 - 100, doneY, 200, 20).method_46431())

        // Nút "Done" (Lưu và đóng màn hình cài đặt)
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.pokerare.settings.done")) {
            // Toggling changed ModConfig.INSTANCE only in memory; this call writes it out before
            // the screen closes.
            ModConfig.save()
            field_22787?.method_1507(null)
        }.method_46434(field_22789 / 2 - 100, doneY + spacing, 200, 20).method_46431())
    }

    // Vẽ chữ tiêu đề GUI lên màn hình
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta) // Tối màu Background
        super.method_25394(context, mouseX, mouseY, delta)
        context.method_27534(field_22793, field_22785, field_22789 / 2, 15, 0xFFFFFF) // Dòng chữ tiêu đề
    }
}
