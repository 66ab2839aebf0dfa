/*
 * Short aliases for the JIRA page-object types, plus GreenHopper: a TestSystem over JIRA whose
 * Context is Interactions.
 */
package com.atlassian.soak

import com.atlassian.jira.pageobjects.JiraTestedProduct
import com.atlassian.jira.pageobjects.pages.AbstractJiraPage
import com.atlassian.soak.greenhopper.personas.Interactions

package object greenhopper {

  type JIRA = JiraTestedProduct
  type JiraPage = AbstractJiraPage
  type GreenHopper = TestSystem[JIRA] {
    type Context = Interactions
  }

}
