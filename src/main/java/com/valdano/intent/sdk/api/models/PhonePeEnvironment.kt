/*
 * Environments a merchant picks at initialize; SdkSetupTest maps each one to its API URL.
 */
package com.valdano.intent.sdk.api.models

enum class PhonePeEnvironment {
    PRODUCTION, UAT, STAGE, UAT_SIMULATOR, STAGE_SIMULATOR
}
