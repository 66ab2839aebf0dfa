/*
 * Runs kickarse as a remote test by giving the shared runner a factory for each JIRA product and
 * timer.
 */
package com.atlassian.soak.kickarse

import com.atlassian.soak.Timer
import com.atlassian.soak.client.Runner
import com.atlassian.soak.control.RemoteTest

class ExecutionConfig extends RemoteTest {

  def runWith(id: String, personaKey: String) =
    // Runner.config is curried: the factory comes first, then the run's id and persona key.
    Runner.config((product: JIRA, timer: Timer) => new KickarseInteractions(product, timer))(id, personaKey)
}
