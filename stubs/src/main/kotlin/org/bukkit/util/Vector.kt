// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.util

import org.joml.AxisAngle4f
import org.joml.Vector3f

class Vector(var x: Double, var y: Double, var z: Double) {
    fun multiply(m: Int) = apply { x *= m; y *= m; z *= m }
}

/**
 * Only scale can be read; Bukkit's Transformation also exposes translation and rotations.
 */
class Transformation(translation: Vector3f, leftRotation: AxisAngle4f, val scale: Vector3f, rightRotation: AxisAngle4f)
