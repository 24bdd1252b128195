// Stand-in for a Minecraft server running Bukkit, not a game: it loads one plug-in and runs it from console lines.
package standin

import java.io.File
import java.net.URLClassLoader

// java -jar standin-server.jar StrawMan.jar, then console lines on standard input until stop.
fun main(args: Array<String>) {
    val server = StandInServer()
    server.load(URLClassLoader(arrayOf(File(args[0]).toURI().toURL()), StandInServer::class.java.classLoader))
    generateSequence(::readLine).takeWhile { it != "stop" }.forEach { line ->
        // A mistyped line is reported and the server goes on.
        runCatching { server.console(line) }.onFailure { println("Error: $it") }
    }
    server.stop()
}
