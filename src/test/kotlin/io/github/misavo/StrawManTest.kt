/*
 * Each test gets a fresh StandInServer that has already enabled the plug-in and appends every
 * output line to output; run clears that list first, so it returns only what its own lines
 * printed. Armor stands in the one world count as dummies and text displays as damage numbers, and
 * the player starts at (0.5, 64, 0.5) with yaw and pitch 0.
 */
package io.github.misavo

import org.bukkit.Material
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.TextDisplay
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import standin.StandInServer

/**
 * Loads StrawMan by its plugin.yml into the stand-in server and drives it by console lines.
 */
class StrawManTest {
    private val output = mutableListOf<String>()
    private val server = StandInServer { output += it }.apply { load(StrawManTest::class.java.classLoader) }

    // Adventure keeps one instance per plug-in name until it is closed.
    @AfterEach
    fun stop() = server.stop()

    private fun run(vararg lines: String): String {
        output.clear()
        lines.forEach(server::console)
        return output.joinToString("\n")
    }

    private fun dummies() = server.world.entities.filterIsInstance<ArmorStand>()

    private fun displays() = server.world.entities.filterIsInstance<TextDisplay>()

    private fun healths() = dummies().map { it.health }

    @Test
    fun enableAndDisable() {
        assertTrue(output.single().endsWith("enabled! Target dummies ready for combat testing."))
        run("/strawman spawn")
        server.stop()
        assertEquals(0, dummies().size)
        assertTrue(output.last().endsWith("disabled. All target dummies removed."))
    }

    @Test
    fun usage() {
        val usage = run("/strawman", "/strawman help", "/strawman bogus")
        // Splitting on the header gives one more piece than the number of times it occurs, so 3
        // means the bare, help and unknown subcommands each printed the usage.
        assertEquals(3, usage.split("=== StrawMan Commands ===").size - 1)
    }

    @Test
    fun spawnOnTargetBlockOrAhead() {
        run("look 0 45", "/strawman spawn", "look 0 0", "/strawman spawn hp 250")
        val (meleeProof, setHp) = dummies()
        // At pitch 45 the eye at y 65.62 meets the ground 1.62 blocks south, in block (0, 63, 2),
        // and the dummy is expected 0.1 above the block's top centre; at pitch 0 nothing is
        // targeted and the dummy is expected three blocks south of the player.
        assertEquals(listOf(0.5, 64.1, 2.5), meleeProof.location.run { listOf(x, y, z) })
        assertEquals(listOf(0.5, 64.0, 3.5), setHp.location.run { listOf(x, y, z) })
        assertEquals(Material.HAY_BLOCK, meleeProof.equipment!!.helmet!!.type)
        assertEquals("§c§lTarget Dummy", meleeProof.customName)
        assertEquals(listOf(20.0, 250.0), healths())
    }

    @Test
    fun spawnTypesAndHp() {
        run("/strawman spawn invulnerable", "/strawman spawn health 250", "/strawman spawn hp abc", "hit 4")
        run("/strawman spawn hp 0", "/strawman spawn hp -5", "/strawman spawn hp 2000")
        // All dummies stand on one spot and ties go to the earliest, so hit 4 met the invulnerable
        // one, which stays at 20; abc, 0 and -5 are expected to give 100, and 2000 to be capped at
        // 1024.
        assertEquals(listOf(20.0, 250.0, 100.0, 100.0, 100.0, 1024.0), healths())
        assertTrue(run("/strawman spawn bogus").contains("Invalid type!"))
        assertEquals(6, dummies().size)
    }

    @Test
    fun removeNearestDummyOnly() {
        assertTrue(run("/strawman remove").contains("No target dummies nearby!"))
        run("look 0 0", "/strawman spawn hp 250", "look 0 45", "/strawman spawn", "hit 4", "/strawman remove")
        // The melee-proof dummy at (0.5, 64.1, 2.5) is about 2 from the player, nearer than the
        // other at 3, so hit 4 and remove both reach it, and its damage number outlives it.
        assertEquals(listOf(250.0), healths())
        assertEquals(1, displays().size)
    }

    @Test
    fun clearNeedsPermission() {
        run("/strawman spawn", "/strawman spawn")
        assertTrue(run("/strawman clear").contains("You don't have permission"))
        assertEquals(2, dummies().size)
        assertTrue(run("op", "/strawman clear").contains("Removed §e2§a target dummies!"))
        assertTrue(run("/strawman clear").contains("No target dummies found!"))
    }

    @Test
    fun consoleIsRefused() {
        assertTrue(run("strawman spawn").contains("to CONSOLE: §cThis command can only be used by players!"))
        assertEquals(0, dummies().size)
    }

    @Test
    fun tabCompletion() {
        val completions = run("tab /strawman ", "tab /strawman sp", "tab /strawman spawn ", "tab /strawman spawn hp ", "tab /strawman remove ")
        assertEquals("[spawn, remove, clear, help]\n[spawn]\n[melee-proof, hp]\n[100, 500, 1000]\n[]", completions)
    }

    @Test
    fun hitsByType() {
        run("/strawman spawn")
        val hits = run("hit 4", "hit 4 PROJECTILE", "hit 4 FIRE", "hit 4 FIRE_TICK", "hit 4 LAVA")
        assertEquals(2, hits.split("cancelled").size - 1)
        // Two of the five causes are expected to be cancelled; the three hits that land leave 20 -
        // 3 × 4 = 8.
        assertEquals(listOf(8.0), healths())
        run("/strawman remove", "/strawman spawn hp 5", "hit 3")
        assertEquals(listOf(2.0), healths())
        run("hit 2")
        assertEquals(0, dummies().size)
    }

    @Test
    fun nonDummyIsLeftAlone() {
        server.world.spawn(server.player.location, ArmorStand::class.java) {}
        assertTrue(run("hit 4").contains("health 16.0"))
        assertEquals(0, displays().size)
    }

    @Test
    fun damageNumber() {
        run("look 0 0", "/strawman spawn hp 1000")
        run("hit 10", "hit 9.9", "hit 5", "hit 2", "hit 1.9", "hit 40")
        val texts = displays().map { it.text }
        assertEquals(listOf("§4§l10.0", "§c§l9.9", "§c§l5.0", "§6§l2.0", "§e§l1.9", "§4§l40.0"), texts)
        // The expected scales equal 2 + damage / 10, except for 40, which would give 6 and is held
        // at 5.
        assertEquals(listOf(3f, 2.99f, 2.5f, 2.2f, 2.19f, 5f), displays().map { it.transformation.scale.x })
        run("tick")
        assertEquals(66.05, displays().first().location.y, 1e-9)
        assertEquals(1.95f, displays().first().transformation.scale.x, 1e-6f)
        run("tick 38")
        // One repeating task per number is still scheduled after 39 ticks; the 40th tick is
        // expected to remove every display and cancel every task.
        assertEquals(6, server.pendingTasks)
        run("tick")
        assertEquals(0, displays().size)
        assertEquals(0, server.pendingTasks)
    }
}
