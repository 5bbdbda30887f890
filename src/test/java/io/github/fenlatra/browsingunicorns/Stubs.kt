package io.github.fenlatra.browsingunicorns

import java.nio.file.Files
import java.nio.file.Path
import stubserver.StubServer

/**
 * The stand-in server (stubs/server) for tests, on 127.0.0.1, at the port (stub.port) where the surefire settings point
 * the engine. Tests write the files it serves into [root]. Both live in system properties, which
 * every Robolectric sandbox of the JVM shares.
 */
object Stubs {
    val root: Path =
        Path.of(System.getProperties().computeIfAbsent("stubs.root") { Files.createTempDirectory("stubs").toString() } as String)

    fun start() {
        if (System.getProperties().putIfAbsent("stubs.started", "true") == null) StubServer.start(System.getProperty("stub.port").toInt(), root)
    }
}
