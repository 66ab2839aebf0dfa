package com.atlassian.soak.greenhopper

import com.atlassian.soak.control.RemoteTest
import com.atlassian.soak.client.Runner
import com.atlassian.soak.greenhopper.personas.Interactions

class ExecutionConfig extends RemoteTest {

  /** @return - failure to build configuration, or to load effects descriptor */
  def runWith(id: String, template: String, personaKey: String) =
    // Runner supplies both constructor arguments, so Interactions is built by Runner rather than
    // here.
    Runner.config(new Interactions(_, _), id, template, personaKey)

}
