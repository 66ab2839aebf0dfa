/*
 * Test script that loads from the dashboard twice, labelled cold cache then warm cache.
 */
package com.atlassian.soak.kickarse

import com.atlassian.soak.TestScript

object InitialLoad extends TestScript[Kickarse] {

  override def apply(ctx: KickarseInteractions) {
    println("initial load script")

    ctx.initialLoadFromDashboard("cold cache")
    ctx.initialLoadFromDashboard("warm cache")
  }
}
