package io.github.fenlatra.browsingunicorns

/** An extension offered for install by the store page in view. */
data class StoreOffer(val id: String, val name: String)
