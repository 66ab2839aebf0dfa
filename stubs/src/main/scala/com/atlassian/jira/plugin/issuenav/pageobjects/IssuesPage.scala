// Stand-in for the issue navigator plugin's page objects: basic, advanced and filter searches over the JIRA stand-in.
package com.atlassian.jira.plugin.issuenav.pageobjects

import com.atlassian.jira.JiraHost
import com.atlassian.jira.JiraHost.{Criteria, Issue}
import com.atlassian.jira.pageobjects.JiraTestedProduct
import com.atlassian.jira.pageobjects.pages.DashboardPage

class IssuesPage {
  var criteria: Criteria = Map()
  var jql: Option[String] = None
  var results: Seq[Issue] = JiraHost.search(criteria)

  def search(c: Criteria) = { criteria = c; jql = None; results = JiraHost.search(c); this }
  def newSearch() = search(Map())
  def getBasicQuery() = new BasicQueryComponent(this)
  def getAdvancedQuery() = new AdvancedQueryComponent(this)
  def getFilters() = new FiltersComponent(this)
  def getResultsTable() = new ResultsTableComponent(results)
  /**
   * Returns at once without waiting, unlike the issue navigator's page object, which waits for the
   * results table to load.
   */
  def waitForResultsTable() = getResultsTable().ready()
}

class BasicQueryComponent(page: IssuesPage) {
  def project() = new CriteriaComponent(page, "project")
  def issueType() = new CriteriaComponent(page, "type")
  def status() = new CriteriaComponent(page, "status")
  def openAddCriteriaDialog() = this
  def selectAndOpenResolutions() = new CriteriaComponent(page, "resolution")
}

class CriteriaComponent(page: IssuesPage, field: String) {
  def setValueAndSubmit(values: String*) = page.search(page.criteria + (field -> values))
  def deselectAllAndSubmit() = page.search(page.criteria - field)
  def selectAndWait(value: String) = setValueAndSubmit(value)
}

class AdvancedQueryComponent(page: IssuesPage) {
  /**
   * The JQL is stored but never run and results are emptied, whereas the issue navigator's
   * advanced search runs the query.
   */
  def searchAndWait(query: String) = { page.jql = Some(query); page.results = Nil; page }
}

class FiltersComponent(page: IssuesPage) {
  def selectFavourite(name: String) = page.search(JiraHost.filters(name))
}

class ResultsTableComponent(results: Seq[Issue]) {
  def ready() = this
  def getSelectedIssueKey() = results.head("key")
  def navigateToIssueDetailPage(key: String) = new IssueDetailComponent(JiraHost.issue(key))
}

class IssueDetailPage(key: String) {
  def details() = new IssueDetailComponent(JiraHost.issue(key))
}

class IssueDetailComponent(issue: Issue) {
  def ready() = JiraHost.issues.contains(issue)
  def readyForEdit() = ready()
  def opsBar() = this
  def openResolveIssueDialog() = this
  def summary() = this
  def editSaveWait(text: String) { issue("summary") = text }
}

package util {
  class KickassLoginUtil {
    def kickAssOnIssuesWithSysAdmin(product: JiraTestedProduct) = {
      product.gotoLoginPage().loginAsSysadminAndGoToHome()
      product.visit(classOf[IssuesPage])
    }
  }

  object KickassLoginUtil {
    def kickAssWith[P](product: JiraTestedProduct, user: String, password: String, page: Class[P], args: AnyRef*): P = {
      product.gotoLoginPage().login(user, password, classOf[DashboardPage])
      product.visit(page, args: _*)
    }
  }
}
