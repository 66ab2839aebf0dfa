/*
 * Aliases the Confluence tested product and fixes the test system's Context type to the persona
 * Interactions.
 */
package com.atlassian.soak

import com.atlassian.confluence.pageobjects.ConfluenceTestedProduct
import com.atlassian.soak.confluence.questions.personas.Interactions

package object confluence {
  type Confluence = ConfluenceTestedProduct
  type ConfluenceTestSystem = TestSystem[Confluence] {
    type Context = Interactions
  }
}
