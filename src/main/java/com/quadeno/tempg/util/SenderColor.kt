package com.quadeno.tempg.util

/** A stable, readable avatar colour (ARGB) for a sender name: the same name always gets the same colour. */
fun generateColorForSender(name: String): Int {
    // floorMod keeps the hue in 0..359 even for negative hash codes, for example -1 gives 359.
    val hue = Math.floorMod(name.hashCode(), 360).toFloat()
    return android.graphics.Color.HSVToColor(floatArrayOf(hue, 0.55f, 0.75f))
}
