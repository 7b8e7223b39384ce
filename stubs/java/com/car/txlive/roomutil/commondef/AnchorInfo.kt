/*
 * Stand-in for the maker's live-room library (com.car.txlive): an anchor of a live room, with the
 * members the app reads.
 */
package com.car.txlive.roomutil.commondef

class AnchorInfo(
    var userName: String? = null,
    var userAvatar: String? = null
)
