/*
 * Runs scripted user actions against JIRA agile boards through page objects, each one timed under
 * a fixed label for soak measurements. Every action method wraps its work the same way: `withLog`
 * outermost, then `onErrorRecordClientState`, then `timed` around only the step being measured.
 * Navigation, issue lookup and cleanup stay outside `timed` unless the label is meant to include
 * them. All methods share one implicit driver taken from the `jira` tester, and `close` quits that
 * driver, so it must be the last call on an instance.
 */
package com.atlassian.soak.greenhopper.personas

import com.atlassian.soak.greenhopper.po.Nav
import com.atlassian.soak.greenhopper.JIRA
import com.atlassian.soak.greenhopper.WebdriverDebug
import com.atlassian.soak.browser.BrowserInteractions
import com.atlassian.soak.{Logging, Timer}
import com.atlassian.soak.client.User
import com.atlassian.jira.pageobjects.pages.DashboardPage
import com.atlassian.webdriver.AtlassianWebDriver
import com.atlassian.webdriver.greenhopper.component.rapid.board.work.WorkMode
import scalaz.syntax.id._

class Interactions(jira: JIRA, timed: Timer) extends BrowserInteractions with Logging with WebdriverDebug {
    /**
     * Implicit so the mixed-in browser and debug traits can reach the same driver. It is fetched
     * once at construction, so `jira` must already have a live tester here.
     */
    implicit val driver: AtlassianWebDriver = jira.getTester.getDriver

    /**
     * Not timed. The landing page is given as `DashboardPage`, so this returns that page object
     * for the caller to use.
     */
    def login(user: User): DashboardPage =
        withLog("logging in to JIRA as " + user.username) {
            jira.gotoLoginPage.login(user.username, user.password, classOf[DashboardPage])
        }

    /**
     * The timed span runs from navigation by board id until the work-mode pool is rendered.
     * Nothing in this method clears the browser cache; the "cold cache" label only holds if the
     * caller starts from an empty one.
     */
    def gotoBoardColdCache(id: Int) = {
        withLog("First time loading board [id=%d] with empty browser cache".format(id)) {
            onErrorRecordClientState {
                timed ("first time board, cold cache") {
                    Nav.goToBoard(jira, id).getWorkMode.getPool.rendered()
                }
            }
        }
    }

    /**
     * Selects the board by name rather than id. The timed span lasts until the work-mode pool is
     * rendered.
     */
    def selectKanbanBoard(name: String) {
        withLog("Loading kanban board with name [%s]".format(name)) {
            onErrorRecordClientState {
                timed("Kanban - work mode") {
                    Nav.selectBoard(jira, name).getWorkMode.getPool.rendered()
                }
            }
        }
    }

    /**
     * Ends the timed span once the plan-mode backlog column is rendered, not the work-mode pool.
     */
    def selectScrumBoard(name: String) {
        withLog("Loading scrum board with name [%s]".format(name)) {
            onErrorRecordClientState {
                timed("Scrum - planning mode") {
                    Nav.selectBoard(jira, name).getScrumPlanMode.getBacklogColumn.rendered()
                }
            }
        }
    }

    /**
     * Makes the same calls as `selectKanbanBoard`. Only the labels differ, so boards with many
     * subtasks get their own timing series.
     */
    def selectSubtaskBoard(name: String) {
        withLog("Loading board (many subtasks) with name [%s]".format(name)) {
            onErrorRecordClientState {
                timed("Kanban - work mode, many subtasks") {
                    Nav.selectBoard(jira, name).getWorkMode.getPool.rendered()
                }
            }
        }
    }

    def quickFilter(boardId: Int, filter: String) {
        withLog("loading board [id=%d] without stored settings and enabling quickfilter [%s]".format(boardId, filter)) {
            onErrorRecordClientState {
                // The pool is rendered before the timer starts, so the quick filter measurement
                // covers only enabling the filter, not the board load. `|>` comes from scalaz id
                // syntax and passes the work mode into the block.
                Nav.goToBoard(jira, boardId).getWorkMode |> {
                    work =>
                        work.getPool.rendered()
                        timed("selecting quickfilter: %s".format(filter)) {
                            work.getWorkControls.getQuickFilterByName(filter).click()
                        }
                }
            }
        }
    }

    /**
     * The timed span covers board selection plus opening the configure view, until that page is
     * rendered.
     */
    def loadConfiguration(name: String) {
        withLog("Loading scrum board config with name[%s]".format(name)) {
            onErrorRecordClientState {
                timed("Scrum - configuration") {
                    Nav.selectBoard(jira, name).gotoConfigureViewPage().rendered()
                }
            }
        }
    }

    /**
     * The plan-mode board is loaded before the timer starts. The timed span therefore covers
     * selecting the issue, inline-editing its summary to a fixed string and submitting with
     * Return.
     */
    def updateSummary(boardId: Int, issueKey: String) {
        withLog("Loading scrum board config with name[%d]".format(boardId)) {
            onErrorRecordClientState {
                val board = Nav.goToBoard(jira, boardId).getScrumPlanMode
                timed("Edit issue with key %s".format(issueKey)) {
                    board.selectIssue(issueKey)
                    val summary = board.getDetailsView.getSummaryField
                    summary.startInlineEdit.`type`("xxxxxxxxxxx").submitByReturn
                }
            }
        }
    }

    def renderContextMenu(boardName: String, issueKey: String, selectIssue: Boolean) {
        withLog("Rendering context menu for issue[%s] on board[%s]".format(issueKey, boardName)) {
            // This first selection sits outside error recording and the timer. The timed block
            // below then measures a second selection of the same board plus the menu.
            Nav.selectBoard(jira, boardName).getScrumPlanMode
            onErrorRecordClientState {
                timed("Render context menu") {
                    val plan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                    // `selectIssue` decides whether the issue is selected before its context menu
                    // opens, or only looked up on the plan.
                    val issue = if (selectIssue) plan.selectIssue(issueKey) else plan.getIssue(issueKey)
                    issue.activateContextMenu
                }
            }
        }
    }

    def rerankBacklog(boardName: String, positionOfIssueToRankBelow: Int) {
        withLog("Reranking backlog on board[%s]".format(boardName)) {
            // As in `renderContextMenu`, the board is opened once untimed and then reselected
            // inside the timed block.
            Nav.selectBoard(jira, boardName).getScrumPlanMode
            onErrorRecordClientState {
                timed("Rerank backlog") {
                    val plan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                    val backlog = plan.getBacklog
                    //TODO - should this be the nth or should we move the nth to another location?
                    val issueToMove = backlog.getFirstUnresolvedIssue
                    // `positionOfIssueToRankBelow` is passed straight to the backlog lookup. The
                    // first unresolved issue is then reranked below whichever issue sits at that
                    // position.
                    val issueToMoveBelow = backlog.getUnresolvedIssueInPosition(positionOfIssueToRankBelow)
                    issueToMove.reRankBelow(issueToMoveBelow)
                }
            }
        }
    }

    def createSprint(boardName: String) {
        withLog("Creating a sprint on board[%s]".format(boardName)) {
            onErrorRecordClientState {
                val plan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                timed("Create Sprint") {
                    // Only sprint creation is timed. Cleanup follows outside the timer.
                    plan.createNewSprint
                }
                // This deletes every future sprint on the board, not just the one created above,
                // including any that existed before this call.
                plan.deleteAllFutureSprints
            }
        }
    }

    def startSprint(boardName: String) {
        withLog("Starting a sprint on board[%s]".format(boardName)) {
            onErrorRecordClientState {
                val plan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                val sprint = plan.createNewSprint
                // Moves three backlog issues into the new sprint through the context menu before
                // the sprint is started.
                sprint.addIssuesByRightClick(3, plan.getBacklog)
                // only the start itself is timed; the work mode is captured for completing the sprint afterwards
                var workMode: WorkMode = null
                timed("Start a sprint") {
                    workMode = sprint.start
                }
                // `completeSprint` relies on the timed block having run and assigned `workMode`.
                // It then completes the same sprint by id, so the board ends without this active
                // sprint.
                workMode.completeSprint(sprint.getId)
            }
        }
    }

    def addToActiveSprint(boardName: String) {
        withLog("Adding to active sprint on board[%s]".format(boardName)) {
            onErrorRecordClientState {
                val plan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                val sprint = plan.createNewSprint
                sprint.addIssuesByRightClick(3, plan.getBacklog)
                // Unlike `startSprint`, the sprint is left active. Each call therefore adds
                // another started sprint to the board.
                sprint.start
                // The board is selected again to get a fresh plan. `getActiveSprint` receives the
                // sprint id as a string and expands it before the timer starts.
                val reopenedPlan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                val backlog = reopenedPlan.getBacklog
                val issue = backlog.getFirstUnresolvedIssue
                val activeSprint = reopenedPlan.getActiveSprint(sprint.getIdAsString).expand
                timed("Add to active sprint") {
                    // Moves the first unresolved backlog issue into the active sprint. Only this
                    // move is timed.
                    issue.addToActiveSprint(activeSprint)
                }
            }
        }
    }

    def addToEpic(boardName: String, epicKey: String) {
        withLog("Adding to epic [%s] in board [%s] ".format(epicKey, boardName)) {
            onErrorRecordClientState {
                val plan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                val backlog = plan.getBacklog
                val issue = backlog.getFirstUnresolvedIssue
                val epic = plan.getEpicsPanel.getEpicByKey(epicKey)
                timed("Add to Epic") {
                    // Expanding the epic falls inside the timed span, and so does the drag, which
                    // carries its own nested log entry.
                    epic.expand
                    withLog("Dragging issue now") {
                        epic.addIssueByDragging(issue)
                    }
                }
            }
        }
    }

    def addToVersion(boardName: String, versionId: Long) {
        withLog("Adding to version [%d] in board [%s]".format(versionId, boardName)) {
            onErrorRecordClientState {
                val plan = Nav.selectBoard(jira, boardName).getScrumPlanMode
                val backlog = plan.getBacklog
                val issue = backlog.getFirstUnresolvedIssue
                val versionsPanel = plan.getVersionsPanel
                // Both the versions panel and the chosen version are expanded inside the timer.
                // The measurement therefore includes those expansions as well as the drag.
                timed("Add to Version") {
                    versionsPanel.expand
                    val version = versionsPanel.getVersionById(versionId)
                    version.expand
                    version.addIssueByDragging(issue)
                }
            }
        }
    }

    /**
     * Quits the shared driver through the tester. After this, the implicit `driver` and every
     * action method are unusable.
     */
    def close(): Unit = jira.getTester.getDriver.quit()
}
