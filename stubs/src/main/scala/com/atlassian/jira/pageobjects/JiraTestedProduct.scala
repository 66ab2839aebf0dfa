// Stand-in for JIRA's page objects: login, dashboard and the data-import backdoor over the JIRA stand-in.
package com.atlassian.jira.pageobjects

import com.atlassian.jira.JiraHost
import com.atlassian.jira.pageobjects.pages.DashboardPage
import com.atlassian.jira.plugin.issuenav.pageobjects.IssuesPage
import com.atlassian.pageobjects.TestedProduct

class JiraTestedProduct extends TestedProduct {
  def gotoLoginPage() = new JiraLoginPage(this)
  def backdoor = new Backdoor
}

class JiraLoginPage(product: JiraTestedProduct) {
  /**
   * JIRA's login page object submits the form in the browser. This one only checks the in-memory
   * user map, where a wrong password fails the require, and then visits the page.
   */
  def login[P](user: String, password: String, page: Class[P]): P = {
    JiraHost.login(user, password)
    product.visit(page)
  }

  def loginAsSysadminAndGoToHome() = login("admin", "admin", classOf[DashboardPage])
}

class Backdoor {
  def dataImport() = new DataImportControl
}

class DataImportControl {
  def restoreDataFromResource(resource: String) { JiraHost.restore(resource) }
}

package pages {
  abstract class AbstractJiraPage

  class DashboardPage extends AbstractJiraPage {
    def getHeader = new JiraHeader
  }

  class JiraHeader {
    def getIssuesMenu = new IssuesMenu
  }

  class IssuesMenu {
    def open() = this
    def searchForIssues() = new IssuesPage
  }
}
