/*
 * Pairs a photo's title and URL with a mutable loved flag, false by default, which also counts in
 * equality.
 */
package com.valderex.wallzoneluffy.data.model

data class Photo(
    val title: String,
    val url: String,
    var loved: Boolean = false
) {
    override fun toString(): String {
        return "Photo(title: $title, isLove: $loved, url: $url)"
    }
}
