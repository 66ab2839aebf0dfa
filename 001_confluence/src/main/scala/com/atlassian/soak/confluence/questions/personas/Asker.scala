/*
 * A soak-test persona that signs in as its configured user and posts ten questions tagged "soke",
 * each with a randomly suffixed title, while logging the page on error.
 */
package com.atlassian.soak.confluence.questions.personas

import kadai.config.Configurable
import com.atlassian.soak.{ ConfigReader, IntToRepeater, TestScript }
import com.atlassian.soak.client.User
import com.atlassian.soak.confluence.ConfluenceTestSystem

class Asker(user: User) extends TestScript[ConfluenceTestSystem] {

  def apply(ctx: Interactions): Unit = {

    import ctx._

    logPageOnError {
      withSession(user) {
        10 times {
          ctx.askQuestion(Asker.uniqueTitle("Is Soke worth the time? "), "soke")
        }
      }
    }
  }
}

object Asker extends Configurable[Asker] {
  /**
   * Each Asker is built from the user configuration alone.
   */
  def config: ConfigReader[Asker] = User.config map (new Asker(_))

  private val rnd = new scala.util.Random

  /**
   * For example, "Q" becomes "Q - 42", so repeated titles usually differ.
   */
  def uniqueTitle(title: String): String =
    s"$title - ${rnd.nextLong()}"
}
