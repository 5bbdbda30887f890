package uniffi.mobile

/**
 * One address bar suggestion: a search for text, or a page at url.
 */
data class SuggestionInfo (
    var `search`: kotlin.Boolean, 
    var `text`: kotlin.String, 
    var `url`: kotlin.String
) {
    companion object
}
