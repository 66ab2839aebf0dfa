/*
 * Checks that a Clock times only its block, not the sleep before it, and that repeat runs under
 * one label append timings.
 */
package com.atlassian.soak

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class TimerTest {
  @Test def clockTimesOnlyItsBlockAndKeepsEachTiming() {
    val timer = new Timer("test")
    val clock = timer("step")
    Thread.sleep(200)
    assertEquals(7, clock { 7 })
    timer("step") { Thread.sleep(20) }
    val times = timer.timings("step")
    assertEquals(2, times.size)
    assertTrue(times(0) < 100 && times(1) >= 20, times.toString)
  }
}
