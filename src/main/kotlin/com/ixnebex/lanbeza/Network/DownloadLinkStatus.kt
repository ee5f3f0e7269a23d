/*
 * Lists the three states a download link can take in DownloadLinks.
 */
package com.ixnebex.lanbeza.Network

enum class DownloadLinkStatus { NOT_YOUR_TURN, DEFAULT, ELIGIBLE }
