/*
 * Holds one mutable Long identifier, zero until it is assigned.
 */
package com.quarelix.modulebase.net.model

class BaiDuEntity {
    var tu_id: Long = 0
}
