/*
 * Content-type function for image previews that maps every item to null.
 */
package com.ixnebex.lanbeza.ui.AI

val ImagePreviewDefaultContentType: (Any?) -> Any? = { null }
