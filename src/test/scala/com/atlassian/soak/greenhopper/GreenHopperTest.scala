/*
 * Tests the GreenHopper personas and the Interactions helpers against JiraHost, which is restored
 * from perfdata.zip before each test so one test's board changes don't reach the next. Persona
 * tests go through ExecutionConfig.runWith and check timing counts or failure messages. The rest
 * log in as admin, call Interactions methods directly and check the data they change.
 */
package com.atlassian.soak.greenhopper

import com.atlassian.jira.JiraHost
import com.atlassian.jira.pageobjects.pages.DashboardPage
import com.atlassian.soak.Timer
import com.atlassian.soak.greenhopper.personas.Interactions
import com.atlassian.soak.greenhopper.po.{Board, Context, Nav}
import java.io.File
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}

class GreenHopperTest {
  @BeforeEach def restore() { JiraHost.restore("perfdata.zip") }

  /**
   * Closes the Interactions in finally, so a failing check still reaches close; its Timer is
   * throwaway because these tests read data, not timings.
   */
  def withInteractions(f: (JIRA, Interactions) => Unit) {
    val jira = new JIRA
    val ctx = new Interactions(jira, new Timer("test"))
    try { jira.gotoLoginPage().login("admin", "admin", classOf[DashboardPage]); f(jira, ctx) } finally ctx.close()
  }

  @Test def developerTimesEveryStepOfEachRepeat() {
    val timings = new ExecutionConfig().runWith("test", "greenhopper.conf", "developer").right.get()
    assertEquals(Map("first time board, cold cache" -> 1, "Kanban - work mode" -> 2, "Scrum - planning mode" -> 2,
      "Kanban - work mode, many subtasks" -> 2, "selecting quickfilter: Only My Issues" -> 2, "Scrum - configuration" -> 2,
      "Render context menu" -> 4, "Create Sprint" -> 2, "Start a sprint" -> 2), timings.mapValues(_.size).toMap)
    // restore empties sprints and never adds any, so this list holds only the sprints this run
    // made.
    assertEquals(List("closed", "closed"), JiraHost.sprints.map(_.state).toList)
  }

  @Test def missingResourceBlockOrClassIsAFailure() {
    val config = new ExecutionConfig()
    for ((template, persona, failure) <- List(("nothing.conf", "developer", "no settings resource"),
      ("greenhopper.conf", "tester", "no persona"), ("broken.conf", "nobody", "ClassNotFound")))
      assertTrue(config.runWith("test", template, persona).left.get.contains(failure), failure)
  }

  @Test def boardActionsChangeTheBoardState() {
    withInteractions { (jira, ctx) =>
      // Issue keys of the Scrum Test backlog in current order; a def, so each assertion reads
      // fresh state.
      def backlog = JiraHost.backlog(JiraHost.board("Scrum Test")).map(_("key")).toList
      ctx.updateSummary(2, "SCRUT-42")
      assertEquals("xxxxxxxxxxx", JiraHost.issue("SCRUT-42")("summary"))
      ctx.rerankBacklog("Scrum Test", 3)
      assertEquals(List("SCRUT-41", "SCRUT-42", "SCRUT-43", "SCRUT-40", "SCRUT-44", "SCRUT-45"), backlog)
      ctx.addToActiveSprint("Scrum Test")
      // Issues given a sprint leave the backlog, because JiraHost.backlog excludes any issue
      // carrying a sprint field.
      assertEquals(List("SCRUT-41", "SCRUT-45"), backlog)
      // The sprint field holds the sprint id as text, hence the toString comparison.
      assertEquals(Some("active"), JiraHost.sprints.find(_.id.toString == JiraHost.issue("SCRUT-44")("sprint")).map(_.state))
      ctx.addToEpic("Scrum Test", "SCRUT-1")
      ctx.addToVersion("Scrum Test", 10000)
      assertEquals(List("SCRUT-1", "10000"), List("epic", "fixVersion").map(JiraHost.issue("SCRUT-45")))
    }
  }

  @Test def clientStateIsRecordedOnErrorAndSafelySwallows() {
    withInteractions { (jira, ctx) =>
      import ctx.driver
      Nav.goToBoard(jira, 1)
      // Snapshots /tmp so that only files written by the failing call are counted.
      val before = new File("/tmp").list().toSet
      assertThrows(classOf[IllegalStateException], () => ctx.onErrorRecordClientState(throw new IllegalStateException("boom")))
      val written = (new File("/tmp").list().toSet -- before).filter(_.startsWith("webdriver-err-")).map(new File("/tmp", _))
      assertEquals(Set("html", "png"), written.map(_.getName.split('.').last))
      assertEquals(1, written.map(_.getName.split('.').head).size)
      assertTrue(written.forall(_.length > 100))
      // safely must not rethrow here, or the test fails.
      ctx.safely(throw new IllegalStateException("ignored"))
    }
  }

  @Test def unknownBoardFailsTheRun() {
    withInteractions { (jira, ctx) =>
      // An unknown board name fails with NoSuchElementException, which logPageOnError rethrows
      // after logging the page.
      assertThrows(classOf[NoSuchElementException], () => ctx.logPageOnError(ctx.selectKanbanBoard("No Such Board")))
      // No board 99 exists; AssertionError is what Poller.waitUntilTrue throws when its condition
      // stays false past the timeout.
      assertThrows(classOf[AssertionError], () => ctx.logPageOnError(ctx.gotoBoardColdCache(99)))
    }
  }

  @Test def pageObjectsReadTheServedBoard() {
    withInteractions { (jira, _) =>
      Nav.goToBoard(jira, 1)
      implicit val ctx = Context(jira)
      val work = Board.waitFor.workMode
      val pool = work.pool()
      assertEquals(3, pool.issueCount)
      assertEquals(2, work.quickFilter(pool.rendered, "Only My Issues").issueCount)
      assertEquals(6, Board.waitFor.select("Scrum Test").planningMode.backlog().issueCount)
    }
  }
}
