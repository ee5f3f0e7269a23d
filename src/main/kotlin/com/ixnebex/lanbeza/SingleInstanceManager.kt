/*
 * Keeps a single running copy of the application. A lock on a file in the temp directory marks the
 * first process. Later processes forward their arguments over a loopback socket, and the first
 * process hands them to a callback on the main dispatcher. The lock file, its lock and the server
 * socket are shared state. Callers check the lock first, then either send or listen, and call
 * cleanup on exit.
 */
package com.ixnebex.lanbeza

import java.awt.Window
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.channels.FileLock
import java.nio.file.Paths

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SingleInstanceManager {
    private const val LOCK_FILE = "lanbeza.lock"
    /**
     * Sender and listener share this fixed port. If the port is already bound, the listener logs
     * the error and never starts.
     */
    private const val COMMUNICATION_PORT = 18451
    
    /**
     * Stays open for the life of the process, because closing the file or its channel drops the
     * lock held in fileLock.
     */
    private var lockFile: RandomAccessFile? = null
    private var fileLock: FileLock? = null
    private var serverSocket: ServerSocket? = null
    
    /**
     * Check if another instance is already running
     */
    fun isAnotherInstanceRunning(): Boolean {
        try {
            val tempDir = System.getProperty("java.io.tmpdir")
            val lockFilePath = Paths.get(tempDir, LOCK_FILE)
            
            lockFile = RandomAccessFile(lockFilePath.toFile(), "rw")
            // tryLock returns null when another process holds the lock. A lock already held inside
            // this JVM throws instead, and the catch turns that into true.
            fileLock = lockFile?.channel?.tryLock()
            
            // If we can't get the lock, another instance is running
            return fileLock == null
        } catch (e: Exception) {
            println("Error checking for existing instance: ${e.message}")
            return true // Assume another instance is running
        }
    }
    
    /**
     * Send arguments to existing instance
     */
    fun sendArgsToExistingInstance(args: Array<String>): Boolean {
        return try {
            // When no instance is listening, the connection is refused, which lands in the catch
            // and returns false.
            Socket(InetAddress.getLoopbackAddress(), COMMUNICATION_PORT).use { socket ->
                PrintWriter(socket.getOutputStream(), true).use { writer ->
                    // Send arguments as a simple string
                    val argsString = args.joinToString(" ")
                    // Autoflush on println pushes the line out before use closes the socket. The
                    // listener reads exactly this one line.
                    writer.println(argsString)
                    println("Successfully sent arguments to existing instance")
                    true
                }
            }
        } catch (e: Exception) {
            println("Failed to send arguments to existing instance: ${e.message}")
            false
        }
    }
    
    /**
     * Start listening for new instance arguments
     */
    fun startListeningForNewInstances(onNewArgs: (Array<String>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The backlog is 50, and binding to the loopback address accepts only connections
                // from this machine.
                serverSocket = ServerSocket(COMMUNICATION_PORT, 50, InetAddress.getLoopbackAddress())
                println("Started listening for new instances on port $COMMUNICATION_PORT")
                
                // Loops until cleanup closes the socket. accept then throws, the catch below skips
                // logging that case, and this check ends the loop.
                while (serverSocket?.isClosed == false) {
                    try {
                        val clientSocket = serverSocket?.accept()
                        clientSocket?.use { socket ->
                            BufferedReader(InputStreamReader(socket.getInputStream())).use { reader ->
                                val argsString = reader.readLine()
                                if (argsString != null) {
                                    // For example, the line "--open a.txt" yields ["--open",
                                    // "a.txt"]. A blank line yields an empty array rather than one
                                    // empty string.
                                    val args = if (argsString.isBlank()) {
                                        arrayOf<String>()
                                    } else {
                                        argsString.split(" ").toTypedArray()
                                    }
                                    
                                    println("Received arguments from new instance: ${args.joinToString(" ")}")
                                    
                                    // Execute callback on main thread
                                    CoroutineScope(Dispatchers.Main).launch {
                                        onNewArgs(args)
                                        // Bring existing window to front
                                        bringWindowToFront()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Catching per connection keeps the loop serving later clients. Only the
                        // socket-closed message produced during shutdown is silenced.
                        if (e.message?.contains("Socket closed") != true) {
                            println("Error handling client connection: ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached when binding fails, for example when the port is in use. No listener
                // runs after that.
                println("Error starting server socket: ${e.message}")
            }
        }
    }
    
    /**
     * Bring the existing window to front
     */
    private fun bringWindowToFront() {
        try {
            // Raises every visible AWT window of this process, not only one main window.
            Window.getWindows().forEach { window ->
                if (window.isVisible) {
                    window.toFront()
                    window.requestFocus()
                }
            }
        } catch (e: Exception) {
            println("Failed to bring window to front: ${e.message}")
        }
    }
    
    /**
     * Clean up resources
     */
    fun cleanup() {
        try {
            // Closing the server socket first ends the accept loop. The lock is released before
            // its file is closed, and then the file is deleted.
            serverSocket?.close()
            fileLock?.release()
            lockFile?.close()
            
            // Clean up lock file
            val tempDir = System.getProperty("java.io.tmpdir")
            val lockFilePath = Paths.get(tempDir, LOCK_FILE)
            lockFilePath.toFile().delete()
        } catch (e: Exception) {
            println("Error during cleanup: ${e.message}")
        }
    }
}
