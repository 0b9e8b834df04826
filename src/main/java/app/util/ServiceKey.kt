package app.util

/**
 * Created through the factory by the package signature check.
 */
class ServiceKey
