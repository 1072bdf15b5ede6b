/*
 * Describes one game: the name is fixed, while cover and description can change.
 */
package com.quarelix.modulebase.net.model

data class GameItem(
    var frontCover: String,
    val name: String,
    var description: String
)
