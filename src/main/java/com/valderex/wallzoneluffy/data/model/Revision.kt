/*
 * Pairs a revision name with a number held as a mutable string.
 */
package com.valderex.wallzoneluffy.data.model

data class Revision(
    val name: String,
    var number: String
) {
    override fun toString(): String {
        return "Revision(name: $name, number: $number)"
    }
}
