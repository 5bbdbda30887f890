package io.github.fenlatra.browsingunicorns

/** Which screen the app shows. */
enum class Screen { Browser, Tabs, History, Bookmarks, Sync, Extensions }
