package com.melvoro.rarepokemonglow.client.gui

import com.melvoro.rarepokemonglow.config.ModConfig
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

class BlacklistScreen(private val parent: class_437) : class_437(class_2561.method_43471("gui.pokerare.blacklist.title")) {

    private lateinit var nameField: class_342
    private var currentPage = 0
    private val itemsPerPage = 6 // Số lượng Pokémon hiển thị trên 1 trang

    /**
     * A new list copied when the screen is built. Edits stay here until Save copies them into
     * ModConfig, and leaving any other way drops them.
     */
    private val currentBlacklist = ModConfig.INSTANCE.blacklist.toMutableList()

    override fun method_25426() {
        super.method_25426()

        // Created only once, so typed text survives later calls to method_25426. Its x position
        // stays fixed from field_22789 at first creation.
        if (!this::nameField.isInitialized) {
            nameField = class_342(field_22793, field_22789 / 2 - 100, 40, 150, 20, class_2561.method_43471("gui.pokerare.blacklist.search_hint"))
            nameField.method_1880(50)
        }

        buildUI()
    }

    private fun buildUI() {
        // Every change calls buildUI again, so all widgets are removed and re-added from the
        // current list and page.
        method_37067() // Xóa sạch các nút đang có để vẽ lại
        method_37063(nameField)

        // Nút "Add" (Thêm)
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.pokerare.blacklist.add")) {
            // Names are trimmed and lowercased. Blank input and duplicates are ignored, so entries
            // added here are unique lowercase names.
            val name = nameField.method_1882().trim().lowercase()
            if (name.isNotEmpty() && !currentBlacklist.contains(name)) {
                currentBlacklist.add(name)
                nameField.method_1852("")
                buildUI() // Cập nhật lại danh sách sau khi thêm
            }
        }.method_46434(field_22789 / 2 + 60, 40, 40, 20).method_46431())

        // Vẽ danh sách Pokémon và nút "Delete"
        val startIndex = currentPage * itemsPerPage
        // Clamped to the list size. With 8 entries on page 1: start 6, end min(12, 8) = 8.
        val endIndex = minOf(startIndex + itemsPerPage, currentBlacklist.size)
        var y = 70

        // Button rows start at y 70 and text rows at 75, both 24 apart, so each Delete sits beside
        // its name.
        for (i in startIndex until endIndex) {
            val pokemonName = currentBlacklist[i]

            // Nút Xóa (Delete)
            method_37063(class_4185.method_46430(class_2561.method_43471("gui.pokerare.blacklist.delete").method_54663(0xFF5555)) {
                currentBlacklist.remove(pokemonName)
                // Steps back when the current page is now empty. With 7 entries on page 1,
                // deleting one leaves 6, and 6 <= 1 * 6 moves to page 0.
                if (currentPage > 0 && currentBlacklist.size <= currentPage * itemsPerPage) {
                    currentPage-- // Lùi trang nếu trang hiện tại bị xóa hết
                }
                buildUI()
            }.method_46434(field_22789 / 2 + 50, y, 50, 20).method_46431())

            y += 24
        }

        // Nút chuyển trang (Trước)
        val totalPages = maxOf(1, (currentBlacklist.size + itemsPerPage - 1) / itemsPerPage)
        if (currentPage > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("<")) {
                currentPage--
                buildUI()
            }.method_46434(field_22789 / 2 - 100, 220, 20, 20).method_46431())
        }

        // Nút chuyển trang (Sau)
        if (currentPage < totalPages - 1) {
            method_37063(class_4185.method_46430(class_2561.method_43470(">")) {
                currentPage++
                buildUI()
            }.method_46434(field_22789 / 2 + 80, 220, 20, 20).method_46431())
        }

        // Nút "Save" (Lưu và Quay về)
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.pokerare.blacklist.save_return")) {
            // Cập nhật vào Config chính thức
            ModConfig.INSTANCE.blacklist.clear()
            // The config list is cleared and refilled in place, not replaced, and only then saved.
            ModConfig.INSTANCE.blacklist.addAll(currentBlacklist)
            ModConfig.save()

            field_22787?.method_1507(parent)
        }.method_46434(field_22789 / 2 - 100, 250, 200, 20).method_46431())
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        super.method_25394(context, mouseX, mouseY, delta)

        context.method_27534(field_22793, field_22785, field_22789 / 2, 15, 0xFFFFFF)

        // Vẽ danh sách chữ
        val startIndex = currentPage * itemsPerPage
        val endIndex = minOf(startIndex + itemsPerPage, currentBlacklist.size)
        var y = 75

        for (i in startIndex until endIndex) {
            val pokemonName = currentBlacklist[i]
            // Viết hoa chữ cái đầu tiên cho đẹp
            val displayName = pokemonName.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

            // Kéo tên sang sát lề trái để chừa chỗ cho nút Delete bên phải
            context.method_25303(field_22793, "- $displayName", field_22789 / 2 - 100, y, 0xFFFFFF)
            y += 24
        }

        // Hiển thị số trang
        val totalPages = maxOf(1, (currentBlacklist.size + itemsPerPage - 1) / itemsPerPage)
        // Shown 1-based while currentPage is 0-based.
        val pageText = class_2561.method_43469("gui.pokerare.blacklist.page", (currentPage + 1).toString(), totalPages.toString())
        context.method_27534(field_22793, pageText, field_22789 / 2, 225, 0xAAAAAA)
    }
}
