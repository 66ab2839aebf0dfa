/*
 * Shorter type aliases and a random-string helper for kickarse code.
 */
package com.atlassian.soak

import com.atlassian.jira.pageobjects.JiraTestedProduct
import com.atlassian.jira.pageobjects.pages.AbstractJiraPage

package object kickarse {
  type JIRA = JiraTestedProduct
  type JiraPage = AbstractJiraPage
  /**
   * The refinement fixes the test system's Context to KickarseInteractions.
   */
  type Kickarse = TestSystem[JIRA] { type Context = KickarseInteractions }

  /**
   * Builds a string from length random printable ASCII characters; zero or negative length gives
   * an empty string.
   */
  def randomString(length: Int) = List.fill(length)(util.Random.nextPrintableChar()).mkString
}
