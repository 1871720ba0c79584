package com.melvoro.rarepokemonglow

import java.nio.file.Files
import java.nio.file.Path

/** This test process's game directory: the mod fixes its config path when it first reads it. */
val gameDir: Path = Files.createTempDirectory("pokerare")
val configFile: Path = gameDir.resolve("config/pokerare.json")
