/*
 * Builds a desktop player, kept across recompositions by remember, that plays a bundled WAV
 * through Java Sound. Each play launches on Dispatchers.IO, stops and closes the previous clip,
 * copies the resource to a fresh temp file, opens a Clip from it and starts it. The clip field is
 * shared by play calls and each clip's STOP listener. Errors are logged, not thrown.
 */
package com.ixnebex.lanbeza.ui.InAppNotification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import lanbeza.composeapp.generated.resources.Res
import io.github.aakira.napier.Napier
import java.io.File
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.Clip
import javax.sound.sampled.LineEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun rememberNotificationSoundPlayer(): NotificationSoundPlayer {
    return remember {
        object : NotificationSoundPlayer {
            private var clip: Clip? = null
            override fun play() {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Stopping a running clip fires its STOP listener, which also deletes that
                        // clip's own temp file.
                        clip?.stop()
                        clip?.close()

                        val soundBytes = Res.readBytes("files/notification_sound.wav")
                        val tempFile = File.createTempFile("notification", ".wav")
                        val newClip = try {
                            tempFile.writeBytes(soundBytes)

                            AudioSystem.getAudioInputStream(tempFile).use { audioInputStream ->
                                AudioSystem.getClip().also { it.open(audioInputStream) }
                            }
                        } catch (e: Exception) {
                            // No listener exists yet to remove the file, so it is deleted here
                            // before rethrowing to the outer catch.
                            tempFile.delete()
                            throw e
                        }
                        clip = newClip

                        // On STOP, release the line, delete this play's temp file and clear the
                        // field if it still holds this clip.
                        newClip.addLineListener { event ->
                            if (event.type == LineEvent.Type.STOP) {
                                newClip.close()
                                tempFile.delete()
                                // The identity check keeps a newer play's clip in the field when
                                // an older clip stops late.
                                if (clip === newClip) clip = null
                            }
                        }

                        newClip.start()
                        Napier.i("[NotificationSound] Played custom notification sound on Desktop")
                    } catch (e: Exception) {
                        Napier.e("[NotificationSound] Failed to play custom sound: ${e.message}")
                    }
                }
            }
        }
    }
}
