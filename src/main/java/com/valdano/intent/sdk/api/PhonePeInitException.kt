/*
 * Raised by getFactory and ObjectFactory's property accessors before any factory is registered.
 */
package com.valdano.intent.sdk.api

class PhonePeInitException : Exception("SDK is not initialized: call PhonePeLauncher.initialize first")
