/*
 * Test script that, in a session as one configured user, answers a question ten times with "42"
 * and logs the page on error; the companion builds it from user config.
 */
package com.atlassian.soak.confluence.questions.personas

import com.atlassian.soak._
import com.atlassian.soak.client.User
import com.atlassian.soak.confluence.ConfluenceTestSystem
import kadai.config.Configurable

class Answerer(user: User) extends TestScript[ConfluenceTestSystem] {
  override def apply(ctx: Interactions): Unit = {
    import ctx._
    logPageOnError {
      withSession(user) {
        10.times(answerQuestion(Setup.getQuestionId, "42"))
      }
    }
  }
}

object Answerer extends Configurable[Answerer] {
  /**
   * Only the user settings are read, and each parsed User becomes one Answerer.
   */
  override def config: ConfigReader[Answerer] = User.config.map(new Answerer(_))
}
