package com.ixnebex.lanbeza.Network

/**
 * Where a service URL came from: layer 1 (DNS TXT lookup), layer 2 (URLs carried in images),
 * a custom URL set in developer mode, the development defaults, or not known.
 */
enum class LayerSource {
    LAYER1_DNS,
    LAYER2_STEGANOGRAPHY,
    CUSTOM_URL,
    DEV_MODE,
    UNKNOWN
}
