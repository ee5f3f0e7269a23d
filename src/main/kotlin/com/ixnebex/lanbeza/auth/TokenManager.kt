/*
 * Keeps the current TokenData in one in-memory field, backed by AuthStorage, so most reads skip
 * storage. Writers set the field under cacheMutex and then persist it. Storage failures are
 * logged, not thrown, so the cache and storage can differ afterwards. getTokens fills the field
 * from storage on a miss, and the accessor and expiry helpers all read through it.
 */
package com.ixnebex.lanbeza.auth

import com.ixnebex.lanbeza.Network.TokenData
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * TokenManager - 内存缓存层 + AuthStorage 持久化
 * 
 * 使用 AuthStorage 统一管理认证状态的持久化存储
 */
object TokenManager {
    /**
     * Serialises each cache fill and write, so a storage load cannot overwrite a save that runs at
     * the same time.
     */
    private val cacheMutex = Mutex()
    
    /**
     * Volatile lets hasTokensInCache read the field without taking the mutex.
     */
    @Volatile
    private var cachedTokenData: TokenData? = null
    
    /**
     * 保存 Token 数据到内存缓存和持久化存储
     */
    suspend fun saveTokens(tokenData: TokenData) {
        cacheMutex.withLock {
            // The cache is set before persisting, so a failed save still leaves the new tokens
            // usable in memory.
            cachedTokenData = tokenData
            try {
                AuthStorage.saveAuthState(tokenData)
                Napier.d("Tokens saved to cache and storage", tag = TAG)
            } catch (e: Exception) {
                Napier.e("Failed to persist tokens: ${e.message}", e, tag = TAG)
            }
        }
    }
    
    /**
     * 获取 Token 数据，优先使用缓存
     */
    suspend fun getTokens(): TokenData? {
        return cacheMutex.withLock {
            // A null load is not cached, so each later call goes back to storage until tokens
            // exist.
            cachedTokenData ?: run {
                // Load from storage and cache
                try {
                    val loaded = AuthStorage.loadAuthState()
                    if (loaded != null) {
                        cachedTokenData = loaded
                        Napier.d("Loaded tokens from storage into cache", tag = TAG)
                    } else {
                        Napier.d("No tokens found in storage", tag = TAG)
                    }
                    loaded
                } catch (e: Exception) {
                    Napier.e("Failed to load tokens: ${e.message}", e, tag = TAG)
                    null
                }
            }
        }
    }
    
    /**
     * 获取 Access Token
     */
    suspend fun getAccessToken(): String? {
        return getTokens()?.accessToken
    }
    
    /**
     * 获取 Refresh Token
     */
    suspend fun getRefreshToken(): String? {
        return getTokens()?.refreshToken
    }
    
    /**
     * 检查 Token 是否过期
     * @param bufferSeconds 提前过期判断，默认 30 秒内视为过期
     */
    suspend fun isTokenExpired(bufferSeconds: Long = 30): Boolean {
        val tokenData = getTokens() ?: return true
        val expiresAt = tokenData.expiresAt ?: return true
        
        val now = Clock.System.now()
        val buffer = kotlin.time.Duration.parse("${bufferSeconds}s")
        // Missing tokens or a missing expiry count as expired. Example: with expiresAt 20 s from
        // now and the default 30 s buffer, 20s <= 30s, so this returns true.
        return (expiresAt - now) <= buffer
    }
    
    /**
     * 获取 Token 剩余时间
     */
    suspend fun getTimeUntilExpiry(): kotlin.time.Duration? {
        val tokenData = getTokens() ?: return null
        val expiresAt = tokenData.expiresAt ?: return null
        
        val now = Clock.System.now()
        // Negative once the expiry has passed.
        return expiresAt - now
    }
    
    /**
     * 更新 Access Token 和过期时间
     */
    suspend fun updateAccessToken(accessToken: String, expiresAt: Instant) {
        cacheMutex.withLock {
            // Only the cache is checked. After invalidateCache this returns without updating
            // anything until getTokens reloads the cache.
            val currentTokens = cachedTokenData ?: return
            val updatedTokens = currentTokens.copy(
                accessToken = accessToken,
                expiresAt = expiresAt
            )
            cachedTokenData = updatedTokens
            try {
                AuthStorage.saveAuthState(updatedTokens)
                Napier.d("Access token updated", tag = TAG)
            } catch (e: Exception) {
                Napier.e("Failed to persist updated token: ${e.message}", e, tag = TAG)
            }
        }
    }
    
    /**
     * 清除所有 Token
     */
    suspend fun clearTokens() {
        cacheMutex.withLock {
            cachedTokenData = null
            try {
                AuthStorage.clearAuthState()
                Napier.d("Tokens cleared from cache and storage", tag = TAG)
            } catch (e: Exception) {
                Napier.e("Failed to clear storage: ${e.message}", e, tag = TAG)
            }
        }
    }
    
    /**
     * 缓存可用性检查（无锁）
     */
    fun hasTokensInCache(): Boolean = cachedTokenData != null
    
    /**
     * 清除内存缓存（不影响持久化存储）
     */
    suspend fun invalidateCache() {
        cacheMutex.withLock {
            // Storage is kept, so the next getTokens reloads from it.
            cachedTokenData = null
            Napier.d("Cache invalidated", tag = TAG)
        }
    }
    
    /**
     * 预加载缓存
     */
    suspend fun preloadCache() {
        // The result is discarded; only the cache fill matters.
        getTokens()
    }
    
    private const val TAG = "[TokenManager]"
}
