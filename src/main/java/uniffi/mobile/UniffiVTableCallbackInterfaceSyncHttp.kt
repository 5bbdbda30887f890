/*
 * Describes the SyncHttp callback table as a JNA struct of function-pointer slots. The free and
 * clone entries come first, followed by put, get, delete and download. The annotated field order
 * fixes the memory layout. Every slot is nullable and defaults to null.
 */
package uniffi.mobile

import com.sun.jna.Structure

// Callback vtable handed to Rust for the SyncHttp callback interface.
@Structure.FieldOrder("uniffiFree", "uniffiClone", "put", "get", "delete", "download")
internal open class UniffiVTableCallbackInterfaceSyncHttp(
    @JvmField var `uniffiFree`: UniffiCallbackInterfaceFree? = null,
    @JvmField var `uniffiClone`: UniffiCallbackInterfaceClone? = null,
    @JvmField var `put`: UniffiCallbackInterfaceSyncHttpMethod0? = null,
    @JvmField var `get`: UniffiCallbackInterfaceSyncHttpMethod1? = null,
    @JvmField var `delete`: UniffiCallbackInterfaceSyncHttpMethod2? = null,
    @JvmField var `download`: UniffiCallbackInterfaceSyncHttpMethod3? = null,
) : Structure() {
    /**
     * This by-value subclass forwards its six arguments positionally to the base constructor.
     * Structure.ByValue makes JNA pass the whole table by value instead of through a pointer.
     */
    class UniffiByValue(
        `uniffiFree`: UniffiCallbackInterfaceFree? = null,
        `uniffiClone`: UniffiCallbackInterfaceClone? = null,
        `put`: UniffiCallbackInterfaceSyncHttpMethod0? = null,
        `get`: UniffiCallbackInterfaceSyncHttpMethod1? = null,
        `delete`: UniffiCallbackInterfaceSyncHttpMethod2? = null,
        `download`: UniffiCallbackInterfaceSyncHttpMethod3? = null,
    ): UniffiVTableCallbackInterfaceSyncHttp(`uniffiFree`, `uniffiClone`, `put`, `get`, `delete`, `download`), Structure.ByValue

    /**
     * Overwrites all six slots with those of other, including null entries.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceSyncHttp) {
        `uniffiFree` = other.`uniffiFree`
        `uniffiClone` = other.`uniffiClone`
        `put` = other.`put`
        `get` = other.`get`
        `delete` = other.`delete`
        `download` = other.`download`
    }
}
