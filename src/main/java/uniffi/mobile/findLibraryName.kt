package uniffi.mobile

// The system property `uniffi.component.<name>.libraryOverride` can name another library.
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "mobile"
}
