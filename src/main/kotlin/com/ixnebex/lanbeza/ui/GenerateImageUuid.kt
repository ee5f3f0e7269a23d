package com.ixnebex.lanbeza.ui

import java.util.UUID

/**
 * A fresh random id for a picked image; its bytes are kept under this id until uploaded.
 */
fun generateImageUuid(): String = UUID.randomUUID().toString()
