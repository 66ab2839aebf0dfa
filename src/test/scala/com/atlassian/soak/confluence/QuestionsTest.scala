/*
 * Runs the questions personas against ConfluenceHost's in-memory data and checks what each leaves
 * behind: setup's licence, users and ten voted, answered questions, and the question, answer and
 * timing counts from asker, answerer and viewer.
 */
package com.atlassian.soak.confluence

import com.atlassian.confluence.ConfluenceHost
import com.atlassian.soak.confluence.questions.ExecutionConfig
import com.atlassian.soak.confluence.questions.personas.Setup
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import scala.collection.JavaConverters._

class QuestionsTest {
  /**
   * Runs a persona and maps each timing label to how many times it was recorded; right.get throws
   * if configuration failed.
   */
  def run(persona: String) = new ExecutionConfig().runWith("test", "questions.conf", persona).right.get().mapValues(_.size).toMap

  /**
   * Counts answers with text 42 by the user, only on questions whose ids setup recorded, so
   * answers elsewhere are ignored.
   */
  def answersBy(user: String) = ConfluenceHost.questions.filter(q => Setup.questionIds.contains(q.id))
    .flatMap(_.answers).count(a => a.author == user && a.text == "42")

  @Test def setupInstallsTheLicenceAndPopulates() {
    val before = ConfluenceHost.questions.size
    run("setup")
    // ConfluenceHost keeps state across tests and ask only appends, so the questions past the
    // earlier count are the ones this run made.
    val made = ConfluenceHost.questions.drop(before)
    assertEquals("Confluence and Questions licence for the soak test", ConfluenceHost.license)
    assertTrue(ConfluenceHost.demoSkipped)
    assertTrue((1 to 5).forall(n => ConfluenceHost.users.contains(s"user$n")))
    assertEquals(10, made.size)
    assertTrue(made.forall(q => q.votes.size == 4 && q.answers.size == 3 && q.answers.forall(_.votes.size == 2)))
    assertEquals(made.map(_.id).toList, Setup.questionIds.asScala.takeRight(10).map(_.toLong).toList)
  }

  @Test def askerAsksTenDistinctQuestionsAsItsUser() {
    run("setup")
    val before = ConfluenceHost.questions.size
    assertEquals(Map("gotoAskQuestionPage" -> 10, "ask" -> 10, "asking" -> 10), run("asker"))
    val asked = ConfluenceHost.questions.drop(before)
    assertEquals(10, asked.map(_.title).distinct.size)
    assertTrue(asked.forall(_.author == "user1"))
  }

  @Test def answererAnswersSetupQuestions() {
    run("setup")
    val before = answersBy("user2")
    assertEquals(Map("answer question" -> 10), run("answerer"))
    assertEquals(before + 10, answersBy("user2"))
  }

  @Test def viewerViewsTheListAndSetupQuestions() {
    run("setup")
    assertEquals(Map("view questions list" -> 10, "view question" -> 10), run("viewer"))
  }

  @Test def settingsWithoutPasswordAreAFailure() {
    assertTrue(new ExecutionConfig().runWith("test", "broken.conf", "passwordless").left.get.contains("password"))
  }
}
