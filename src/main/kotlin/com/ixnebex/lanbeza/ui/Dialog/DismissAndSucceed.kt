/*
 * A file-private helper that calls the dismiss callback first and the success callback second.
 */
package com.ixnebex.lanbeza.ui.Dialog

private fun dismissAndSucceed(onDismissRequest: () -> Unit, onSuccess: () -> Unit) {
    onDismissRequest()
    onSuccess()
}
