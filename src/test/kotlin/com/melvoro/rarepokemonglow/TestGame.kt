package com.melvoro.rarepokemonglow

import com.google.gson.Gson
import com.melvoro.rarepokemonglow.config.ModConfig
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.readText

/** This test process's game directory: the mod fixes its config path when it first reads it. */
val gameDir: Path = Files.createTempDirectory("pokerare")
val configFile: Path = gameDir.resolve("config/pokerare.json")

/** The config as saved in config/pokerare.json. */
fun savedConfig(): ModConfig = Gson().fromJson(configFile.readText(), ModConfig::class.java)
