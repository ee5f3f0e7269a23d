package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * 验证码请求结构
 * @param captchaId 验证码标识
 * @param imageBase64 Base64编码的验证码图片数据
 */
@Serializable
data class RecaptchaRequest(
    val captchaId: String,
    val imageBase64: String
)
