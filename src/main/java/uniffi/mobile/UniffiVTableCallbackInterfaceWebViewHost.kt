/*
 * Describes the WebViewHost callback table as a JNA struct of function-pointer slots, thirteen in
 * all. The free and clone entries come first, then one slot for each host method. The annotated
 * field order fixes the memory layout. JNA checks that this order names exactly the declared
 * fields, so a new slot must be added both as a field and in the annotation. Every slot is
 * nullable and defaults to null, so a table with only some callbacks filled in can still be built.
 */
package uniffi.mobile

import com.sun.jna.Structure

// Callback vtable handed to Rust for the WebViewHost callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "openView", "closeView", "show", "navigate", "goBack", "goForward", "reload", "setPageScripts", "postToPage", "setBackgrounds", "showPanel")
internal open class UniffiVTableCallbackInterfaceWebViewHost(
    @JvmField var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField var `openView`: UniffiCallbackInterfaceWebViewHostMethod0? = null,
    @JvmField var `closeView`: UniffiCallbackInterfaceWebViewHostMethod1? = null,
    @JvmField var `show`: UniffiCallbackInterfaceWebViewHostMethod2? = null,
    @JvmField var `navigate`: UniffiCallbackInterfaceWebViewHostMethod3? = null,
    @JvmField var `goBack`: UniffiCallbackInterfaceWebViewHostMethod4? = null,
    @JvmField var `goForward`: UniffiCallbackInterfaceWebViewHostMethod5? = null,
    @JvmField var `reload`: UniffiCallbackInterfaceWebViewHostMethod6? = null,
    @JvmField var `setPageScripts`: UniffiCallbackInterfaceWebViewHostMethod7? = null,
    @JvmField var `postToPage`: UniffiCallbackInterfaceWebViewHostMethod8? = null,
    @JvmField var `setBackgrounds`: UniffiCallbackInterfaceWebViewHostMethod9? = null,
    @JvmField var `showPanel`: UniffiCallbackInterfaceWebViewHostMethod10? = null,
) : Structure() {
    /**
     * This by-value subclass forwards its thirteen arguments positionally to the base constructor.
     * Structure.ByValue makes JNA pass the whole table by value instead of through a pointer.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `openView`: UniffiCallbackInterfaceWebViewHostMethod0? = null,
        `closeView`: UniffiCallbackInterfaceWebViewHostMethod1? = null,
        `show`: UniffiCallbackInterfaceWebViewHostMethod2? = null,
        `navigate`: UniffiCallbackInterfaceWebViewHostMethod3? = null,
        `goBack`: UniffiCallbackInterfaceWebViewHostMethod4? = null,
        `goForward`: UniffiCallbackInterfaceWebViewHostMethod5? = null,
        `reload`: UniffiCallbackInterfaceWebViewHostMethod6? = null,
        `setPageScripts`: UniffiCallbackInterfaceWebViewHostMethod7? = null,
        `postToPage`: UniffiCallbackInterfaceWebViewHostMethod8? = null,
        `setBackgrounds`: UniffiCallbackInterfaceWebViewHostMethod9? = null,
        `showPanel`: UniffiCallbackInterfaceWebViewHostMethod10? = null,
    ): UniffiVTableCallbackInterfaceWebViewHost(`uniffiFree`, `uniffiClone`, `openView`, `closeView`, `show`, `navigate`, `goBack`, `goForward`, `reload`, `setPageScripts`, `postToPage`, `setBackgrounds`, `showPanel`), Structure.ByValue

    /**
     * Copies every slot from other into this table, replacing existing entries even with null.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceWebViewHost) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        // The eleven method slots match, in declared order, the WebViewHost methods from openView
        // to showPanel. Their types are numbered Method0 to Method10.
        `openView` = other.`openView`
        `closeView` = other.`closeView`
        `show` = other.`show`
        `navigate` = other.`navigate`
        `goBack` = other.`goBack`
        `goForward` = other.`goForward`
        `reload` = other.`reload`
        `setPageScripts` = other.`setPageScripts`
        `postToPage` = other.`postToPage`
        `setBackgrounds` = other.`setBackgrounds`
        `showPanel` = other.`showPanel`
    }
}
