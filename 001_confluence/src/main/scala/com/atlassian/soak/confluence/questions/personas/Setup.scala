/*
 * Prepares a Confluence soak system for question tests. The companion's config reader builds a
 * Setup from persona settings. Its apply installs the license as admin, skips the demo step, and
 * runs the questions populator with the configured counts. The created question ids go into the
 * companion's shared questionIds list, which getQuestionId samples, so apply must run before any
 * such call.
 */
package com.atlassian.soak.confluence.questions.personas

import java.util.ArrayList

import com.atlassian.confluence.it.User
import com.atlassian.soak.{ConfigReader, TestScript}
import com.atlassian.soak.client.{User => SoakUser}
import com.atlassian.soak.confluence.ConfluenceTestSystem
import it.com.atlassian.confluence.plugins.questions.QuestionsPopulator
import kadai.config.Configuration._
import kadai.config.{Configurable, Configuration}

import scala.util.Random

/**
 * Set up the system
 */
class Setup(user: SoakUser, license: String, numberOfUsers: Int, numberOfQuestions: Int,
    numberOfAnswersPerQuestions: Int, numberOfVotesPerAnswers: Int, numberOfVotesPerQuestions: Int) extends TestScript[ConfluenceTestSystem] {

  def apply(ctx: Interactions) {
    ctx.licenseControl.installLicense(User.ADMIN, license)

    ctx.demoControl.skip(User.ADMIN)

    val config = QuestionsPopulator newConfig() numberOfUsers(numberOfUsers) numberOfQuestions(numberOfQuestions) numberOfAnswersPerQuestions(numberOfAnswersPerQuestions) numberOfVotesPerAnswers(numberOfVotesPerAnswers) numberOfVotesPerQuestions(numberOfVotesPerQuestions) setRandom(false) createConfig()

    ctx.questionPopulator.populate(config)

    // Appends rather than replaces, so ids from earlier runs stay in the list.
    Setup.questionIds addAll (ctx.questionPopulator.getQuestionIds())
  }

}

object Setup extends Configurable[Setup] {
  private val rnd: Random = new Random
  var questionIds: ArrayList[java.lang.Long] = new ArrayList[java.lang.Long]
  def config: ConfigReader[Setup] = ConfigReader[Setup] {

    (personaConfig: Configuration) => new Setup(
      new SoakUser(
        personaConfig[String]("username"),
        personaConfig[String]("password")),
      personaConfig[String]("license"),
      personaConfig[Int]("numberOfUsers"),
      personaConfig[Int]("numberOfQuestions"),
      personaConfig[Int]("numberOfAnswersPerQuestions"),
      personaConfig[Int]("numberOfVotesPerAnswers"),
      personaConfig[Int]("numberOfVotesPerQuestions"))
  }

  def uniqueTitle(title: String): String = {
    // nextLong can be negative, giving titles like "Q - -42"; uniqueness is only likely, not
    // checked.
    title + " - " + rnd.nextLong()
  }

  def getQuestionId: Long = {
    // nextInt throws IllegalArgumentException while the list is still empty.
    questionIds.get(rnd.nextInt(questionIds.size()))
  }
}
