/*
 * Res is the root that every resource property hangs off. Its empty nested objects only act as
 * receivers for extension properties, and its two functions prefix a relative path and delegate to
 * the library.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  /**
   * For example, readBytes("font/roboto_bold.ttf") reads the same file as Res.font.roboto_bold. It
   * is a suspend function, so it must be called from a coroutine.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/lanbeza.composeapp.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/lanbeza.composeapp.generated.resources/" + path)

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
