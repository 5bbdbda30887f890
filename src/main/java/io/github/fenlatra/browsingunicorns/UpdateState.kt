package io.github.fenlatra.browsingunicorns

/** Where an app update stands; only the last three show the update banner. */
sealed class UpdateState {
    data object Idle : UpdateState()

    data class Available(val release: Release) : UpdateState()

    /** The APK is downloading; percent runs from 0 to 100. */
    data class Downloading(val release: Release, val percent: Int) : UpdateState()

    /** The APK is downloaded and verified, and was handed to the installer. */
    data class Ready(val release: Release) : UpdateState()
}
