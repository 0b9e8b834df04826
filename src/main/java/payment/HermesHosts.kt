/*
 * Maps environments to API base URLs. MerchantHost sets the override property and PaymentFlowTest
 * clears it after each test, because baseUrl reads it on every access.
 */
package payment

object HermesHosts {
    /**
     * The system property hermes.baseUrl, when set, replaces every host.
     */
    enum class Environment(private val host: String) {
        PRODUCTION("https://api.valdano.com"),
        UAT("https://api-uat.valdano.com"),
        SIMULATOR("https://simulator.valdano.com"),
        SIMULATOR_STAGE("https://simulator-stage.valdano.com");

        val baseUrl: String
            get() = System.getProperty("hermes.baseUrl") ?: host
    }
}
