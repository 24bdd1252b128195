// Stand-in for the Bukkit API: only what the plug-in and Adventure call.
package org.bukkit.block

import org.bukkit.Location

/**
 * Unlike Bukkit's Block, this keeps only a location, with no material.
 */
class Block(val location: Location)
