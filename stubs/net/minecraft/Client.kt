// Stand-in for Minecraft 1.21.1's client (intermediary names): the client, screens, widgets, text
// and key bindings, written from the mod's calls; not Minecraft's code.
package net.minecraft

import com.google.gson.JsonParser
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.loader.api.FabricLoader

/** MinecraftClient, with a window 427 wide (854 pixels at GUI scale 2). */
class class_310 {
    var field_1755: class_437? = null
    private val textRenderer = class_327()

    /** Opens a screen, built afresh; null closes it. */
    fun method_1507(screen: class_437?) {
        field_1755 = screen
        if (screen == null) return
        screen.field_22787 = this
        screen.field_22793 = textRenderer
        screen.field_22789 = 427
        screen.method_37067()
        screen.method_25426()
    }

    /** Host part: the end of one client tick. */
    fun tick() = ClientTickEvents.END_CLIENT_TICK.listeners.forEach { it.onEndTick(this) }

    /** Host part: a key with this code is pressed once. */
    fun pressKey(code: Int) = KeyBindingHelper.keyBindings.filter { it.code == code }.forEach { it.press() }
}

/** KeyBinding. */
class class_304(val translationKey: String, val type: class_3675.class_307, val code: Int, val category: String) {
    private var timesPressed = 0

    fun method_1436(): Boolean = (timesPressed > 0).also { if (it) timesPressed-- }
    internal fun press() { timesPressed++ }
}

/** InputUtil, with its input types. */
class class_3675 {
    enum class class_307 { field_1668 }
}

/** TextRenderer. */
class class_327

/** Element: a screen's child. */
interface class_364

/** Drawable. */
interface class_4068 {
    fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float)
}

/** Screen. */
abstract class class_437(val field_22785: class_2561) {
    var field_22789 = 0
    var field_22787: class_310? = null
    lateinit var field_22793: class_327
    private val children = mutableListOf<class_364>()

    fun method_25396(): List<class_364> = children
    open fun method_25426() {}
    fun <T : class_364> method_37063(child: T): T = child.also { children += it }
    fun method_37067() = children.clear()
    open fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) =
        children.filterIsInstance<class_4068>().forEach { it.method_25394(context, mouseX, mouseY, delta) }
    open fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
}

/** DrawContext: keeps what is drawn, so that a screen can be read as text. */
class class_332 {
    class Drawn(val x: Int, val y: Int, val text: String, val color: Int)

    val drawn = mutableListOf<Drawn>()

    fun method_27534(renderer: class_327, text: class_2561, x: Int, y: Int, color: Int) {
        val string = text.string
        drawn += Drawn(x - string.length * 3, y, string, color)
    }
    fun method_25303(renderer: class_327, text: String, x: Int, y: Int, color: Int): Int {
        drawn += Drawn(x, y, text, color)
        return x + text.length * 6
    }

    /** The drawn strings, row by row from the top (a row is 10 pixels high), left to right. */
    fun lines(): List<String> {
        val rows = mutableListOf<MutableList<Drawn>>()
        for (item in drawn.sortedBy { it.y }) {
            if (rows.isEmpty() || item.y - rows.last()[0].y >= 10) rows += mutableListOf(item) else rows.last() += item
        }
        return rows.map { row -> row.sortedBy { it.x }.joinToString("  ") { it.text } }
    }
}

/** ButtonWidget. */
class class_4185 private constructor(
    var message: class_2561, private val onPress: class_4241, val x: Int, val y: Int,
) : class_364, class_4068 {
    fun method_25355(message: class_2561) { this.message = message }
    /** Host part: a click. */
    fun method_25306() = onPress.onPress(this)
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.drawn += class_332.Drawn(x, y, "[${message.string}]", 0xFFFFFF)
    }

    fun interface class_4241 {
        fun onPress(button: class_4185)
    }

    class class_7840(private val message: class_2561, private val onPress: class_4241) {
        private var x = 0
        private var y = 0

        fun method_46434(x: Int, y: Int, width: Int, height: Int) = apply { this.x = x; this.y = y }
        fun method_46431() = class_4185(message, onPress, x, y)
    }

    companion object {
        fun method_46430(message: class_2561, onPress: class_4241) = class_7840(message, onPress)
    }
}

/** TextFieldWidget: its text is never longer than its max length. */
class class_342(renderer: class_327, val x: Int, val y: Int, width: Int, height: Int, val hint: class_2561) :
    class_364, class_4068 {
    private var maxLength = 32
    private var text = ""

    fun method_1880(maxLength: Int) {
        this.maxLength = maxLength
        text = text.take(maxLength)
    }
    fun method_1882(): String = text
    fun method_1852(text: String) { this.text = text.take(maxLength) }
    /** Host part: the player types. */
    fun type(typed: String) = method_1852(text + typed)
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.drawn += class_332.Drawn(x, y, "[${text.ifEmpty { hint.string }}_]", 0xE0E0E0)
    }
}

/** Text. Keys resolve through each loaded mod's assets/<id>/lang/en_us.json; an unknown key shows as itself. */
interface class_2561 {
    val string: String

    companion object {
        private val language: Map<String, String> by lazy {
            FabricLoader.getInstance().modIds.mapNotNull { id ->
                class_2561::class.java.classLoader.getResource("assets/$id/lang/en_us.json")
            }.flatMap { url ->
                url.openStream().reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject.entrySet() }
                    .map { it.key to it.value.asString }
            }.toMap()
        }

        fun method_43471(key: String) = class_5250 { language[key] ?: key }
        fun method_43470(string: String) = class_5250 { string }
        fun method_43469(key: String, vararg args: Any) = class_5250 {
            (language[key] ?: key).format(*args.map { (it as? class_2561)?.string ?: it }.toTypedArray())
        }
    }
}

/** MutableText: its own content, then its siblings; keeps its colour. */
class class_5250(private val content: () -> String) : class_2561 {
    val siblings = mutableListOf<class_2561>()
    var color: Int? = null
        private set

    override val string: String get() = content() + siblings.joinToString("") { it.string }

    fun method_27693(string: String) = method_10852(class_2561.method_43470(string))
    fun method_10852(text: class_2561) = apply { siblings += text }
    fun method_54663(color: Int) = apply { this.color = color }
}
