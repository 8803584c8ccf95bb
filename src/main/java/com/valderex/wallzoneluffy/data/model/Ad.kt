/*
 * Holds one ad entry: its type, identifier and whether it is enabled.
 */
package com.valderex.wallzoneluffy.data.model

data class Ad(
    val type: String,
    val enable: Boolean,
    val id: String
) {
    override fun toString(): String {
        return "Ad(type: $type, id: $id, enable: $enable)"
    }
}
