package io.github.fenlatra.browsingunicorns

/** A published release. */
data class Release(
    val version: String,
    val notes: String,
    /** Download URL of the release's APK. */
    val apkUrl: String,
    val sha256: String,
)
