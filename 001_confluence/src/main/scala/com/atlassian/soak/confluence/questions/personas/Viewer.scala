/*
 * Runs one soak-test persona: inside a session for a configured user, it repeats ten rounds of
 * viewing the questions list and then the question whose id Setup supplies.
 */
package com.atlassian.soak.confluence.questions.personas

import com.atlassian.soak.client.User
import com.atlassian.soak.confluence.ConfluenceTestSystem
import com.atlassian.soak.{TestScript, ConfigReader}
import kadai.config.Configurable

import com.atlassian.soak.IntToRepeater

class Viewer(user: User) extends TestScript[ConfluenceTestSystem] {
  def apply(ctx: Interactions) {
    ctx.logPageOnError {
      ctx.withSession(user) {
        10.times {
          ctx.viewQuestions()
          ctx.viewQuestion(Setup.getQuestionId)
        }
      }
    }
  }
}

object Viewer extends Configurable[Viewer] {
  /**
   * Reads only the user from User.config and wraps it in a new Viewer.
   */
  override def config: ConfigReader[Viewer] =
    for {
      user <- User.config
    } yield new Viewer(user)
}
