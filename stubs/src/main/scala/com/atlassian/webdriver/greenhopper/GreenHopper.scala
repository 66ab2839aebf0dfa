// Stand-in for GreenHopper's page objects: boards loaded from the JIRA stand-in's pages, board actions on its state.
package com.atlassian.webdriver.greenhopper

import com.atlassian.jira.JiraHost
import com.atlassian.jira.JiraHost.{Board, Issue, Sprint}
import com.atlassian.pageobjects.{Page, TestedProduct}
import com.atlassian.pageobjects.elements.PageElementFinder
import com.atlassian.pageobjects.elements.query.Poller
import com.google.inject.Inject
import org.openqa.selenium.By

package component.rapid.board.work {
  class WorkMode(finder: PageElementFinder) {
    def getPool = new page.Section(finder, "ghx-pool")
    def getWorkControls = this

    def getQuickFilterByName(name: String) = {
      val filter = finder.find(By.id("ghx-controls-work")).find(By.linkText(name))
      Poller.waitUntilTrue(filter.timed().isVisible)
      filter
    }

    def completeSprint(id: Long) {
      val sprint = JiraHost.find(JiraHost.sprints, s"sprint [$id]")(_.id == id)
      sprint.state = "closed"
      JiraHost.release(sprint, keepResolved = true)
    }
  }
}

package page {
  import component.rapid.board.work.WorkMode

  class Section(finder: PageElementFinder, id: String) {
    def rendered() { Poller.waitUntilTrue(finder.find(By.id(id)).timed().isVisible) }
  }

  class RapidBoardPage(id: Integer) extends Page {
    @Inject var finder: PageElementFinder = _
    @Inject var product: TestedProduct = _

    def getUrl() = s"${JiraHost.url}/board/$id"
    def getWorkMode = new WorkMode(finder)

    def getScrumPlanMode = {
      finder.find(By.id("plan-toggle")).click()
      new PlanMode(finder, JiraHost.board(id.intValue))
    }

    def gotoConfigureViewPage() = {
      product.getTester().getDriver().get(getUrl() + "/config")
      new Section(finder, "ghx-config")
    }
  }

  class ManageRapidViewsPage {
    @Inject var product: TestedProduct = _

    def getRapidViewList = this
    def getRowByViewName(name: String) = new RapidViewRow(product, JiraHost.board(name))
  }

  class RapidViewRow(product: TestedProduct, board: Board) {
    def view() = product.visit(classOf[RapidBoardPage], board.id: Integer)
  }

  class PlanMode(finder: PageElementFinder, board: Board) {
    private var selected: Issue = _

    def getBacklogColumn = new Section(finder, "ghx-backlog")
    def getBacklog = new Backlog(board)
    def getDetailsView = new InlineEdit(selected)
    def getEpicsPanel = new EpicsPanel(board)
    def getVersionsPanel = new VersionsPanel
    def createNewSprint = new SprintPanel(finder, JiraHost.newSprint(board))

    def getIssue(key: String) =
      new PlanIssue(JiraHost.find(JiraHost.boardIssues(board), s"issue [$key] on [${board.name}]")(_("key") == key), board)

    def selectIssue(key: String) = {
      val issue = getIssue(key)
      selected = issue.issue
      issue
    }

    def getActiveSprint(id: String) =
      new SprintPanel(finder, JiraHost.find(JiraHost.sprints, s"active sprint [$id]")(s => s.id.toString == id && s.state == "active"))

    def deleteAllFutureSprints() {
      for (sprint <- JiraHost.sprints.filter(s => s.board == board && s.state == "future")) {
        JiraHost.sprints -= sprint
        JiraHost.release(sprint, keepResolved = false)
      }
    }
  }

  class PlanIssue(val issue: Issue, board: Board) {
    def activateContextMenu = JiraHost.sprints.filter(s => s.board == board && s.state != "closed")
    def addToActiveSprint(sprint: SprintPanel) { issue("sprint") = sprint.getIdAsString }

    def reRankBelow(other: PlanIssue) {
      JiraHost.issues -= issue
      JiraHost.issues.insert(JiraHost.issues.indexOf(other.issue) + 1, issue)
    }
  }

  class Backlog(board: Board) {
    def unresolved = JiraHost.backlog(board).filter(_("resolution").isEmpty).map(new PlanIssue(_, board))
    def getFirstUnresolvedIssue = unresolved.head
    def getUnresolvedIssueInPosition(position: Int) = unresolved(position - 1)
  }

  class InlineEdit(issue: Issue) {
    private var text = ""

    def getSummaryField = this
    def startInlineEdit = this
    def `type`(s: String) = { text = s; this }
    def submitByReturn() { issue("summary") = text }
  }

  class SprintPanel(finder: PageElementFinder, sprint: Sprint) {
    def getId = sprint.id
    def getIdAsString = sprint.id.toString
    def expand = this

    /**
     * Assigns the first count unresolved backlog issues by writing their sprint field; no context
     * menu is opened.
     */
    def addIssuesByRightClick(count: Int, backlog: Backlog) {
      backlog.unresolved.take(count).foreach(_.issue("sprint") = getIdAsString)
    }

    def start = {
      sprint.state = "active"
      new WorkMode(finder)
    }
  }

  class EpicsPanel(board: Board) {
    def getEpicByKey(key: String) =
      new Drop("epic", JiraHost.find(JiraHost.boardIssues(board), s"epic [$key]")(i => i("key") == key && i("type") == "Epic")("key"))
  }

  class VersionsPanel {
    def expand = this
    def getVersionById(id: Long) = new Drop("fixVersion", JiraHost.find(JiraHost.versions.keys.toSeq, s"version [$id]")(_ == id).toString)
  }

  class Drop(field: String, value: String) {
    def expand = this
    def addIssueByDragging(issue: PlanIssue) { issue.issue(field) = value }
  }
}
