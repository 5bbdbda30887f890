package io.github.fenlatra.browsingunicorns

/** The controller that MainActivity built and joined to its parts (the activity keeps it private). */
val MainActivity.controller: BrowserController
    get() = MainActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(this) as BrowserController
