/*
 * Describes a related app by title, URL, icon, developer and price, plus a mutable id defaulting
 * to 0.
 */
package com.valderex.wallzoneluffy.data.model

data class RelatedApp(
    val title: String,
    val url: String,
    val icon: String,
    val developer: String,
    val price: String,
    var id: Int = 0
) {
    override fun toString(): String {
        return "RelatedApp(title: $title, url: $url, developer: $developer)"
    }
}
