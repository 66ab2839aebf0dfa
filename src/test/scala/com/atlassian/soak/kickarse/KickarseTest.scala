/*
 * Runs the kickarse personas by full object name and checks which timing labels they record and
 * how often, then drives KickarseInteractions directly to check searches, edits and close.
 */
package com.atlassian.soak.kickarse

import com.atlassian.jira.JiraHost
import com.atlassian.soak.Timer
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.openqa.selenium.WebDriverException
import scala.util.Random

class KickarseTest {
  /**
   * Personas are named here by full object name, with no settings resource.
   */
  def run(persona: String) = new ExecutionConfig().runWith("test", "com.atlassian.soak.kickarse." + persona).right.get()

  def withInteractions(f: (KickarseInteractions, Timer) => Unit) {
    val timer = new Timer("test")
    val ctx = new KickarseInteractions(new JIRA, timer)
    try f(ctx, timer) finally ctx.close()
  }

  /**
   * The comparison is order-sensitive, so the cold-cache label must come first.
   */
  @Test def initialLoadTimesColdThenWarm() {
    assertEquals(List("Initial Page Load from the Dashboard - cold cache", "Initial Page Load from the Dashboard - warm cache"),
      run("InitialLoad").keys.toList)
  }

  @Test def inlineEditTimesTwentyBasicSearches() {
    assertEquals(Map("do a basic search" -> 20), run("InlineEdit").mapValues(_.size))
  }

  @Test def issueNavTimesEachStepOnce() {
    val labels = Set("Initial Page Load from the Dashboard - cold cache", "Initial Page Load from the Dashboard - warm cache",
      "do a basic search", "do a advanced search", "create Filter Experience", "Filter and View Issue", "Filter and Edit Issue",
      "Filter and Select Issue to Resolve")
    assertEquals(labels.map(_ -> 1).toMap, run("IssueNav").mapValues(_.size).toMap)
  }

  @Test def unknownPersonaIsAFailure() {
    assertTrue(new ExecutionConfig().runWith("test", "com.atlassian.soak.kickarse.Nothing").isLeft)
  }

  @Test def advancedSearchTimesOnlyTheLastOfEachRound() {
    withInteractions { (ctx, timer) =>
      ctx.performAdvancedSearch(3)
      assertEquals(3, timer.timings("do an advanced search").size)
    }
  }

  @Test def editsLeaveTheLastSummary() {
    withInteractions { (ctx, timer) =>
      // The same seed replays the same strings only if doNEdits draws exactly three
      // randomString(15) values, with no other use of Random in between.
      Random.setSeed(42)
      ctx.doNEdits(3)
      Random.setSeed(42)
      assertEquals(List.fill(3)(randomString(15)).last, JiraHost.issue("XSS-17")("summary"))
      assertEquals(3, timer.timings("edit summary").size)
    }
  }

  @Test def closeEndsTheBrowser() {
    val ctx = new KickarseInteractions(new JIRA, new Timer("test"))
    ctx.close()
    // After close, any driver call must fail with WebDriverException, which shows the browser
    // session ended.
    assertThrows(classOf[WebDriverException], () => ctx.driver.getTitle)
  }
}
