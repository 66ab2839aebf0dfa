/*
 * A remote test whose runWith passes an Interactions constructor, with the run id, template key
 * and persona key, to the runner's config.
 */
package com.atlassian.soak.confluence.questions

import com.atlassian.soak.client.Runner._
import com.atlassian.soak.confluence.questions.personas._
import com.atlassian.soak.control.RemoteTest

class ExecutionConfig extends RemoteTest {

  def runWith(id: String, templateKey: String, personaKey: String) =
    config(new Interactions(_, _), id, templateKey, personaKey)

}
