/*
 * Error the request plugin throws when API calls are blocked.
 */
package com.ixnebex.lanbeza.Network.Blocking

class APIBlockingException(message: String) : Exception(message)
