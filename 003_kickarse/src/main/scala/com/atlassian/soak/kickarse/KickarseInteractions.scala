/*
 * Drives a JIRA issue navigator through a browser so that soak tests can time common user
 * journeys. Building an instance sets up the browser and restores a data set, so each run starts
 * from the same data. Most journeys log in through goToIssuesPage and pass the IssuesPage on with
 * scalaz's |> operator. They then reset the basic search where needed and wrap only the final step
 * in a timed label, so setup steps are not part of the measurement. Call close when finished to
 * quit the driver.
 */
package com.atlassian.soak.kickarse

import com.atlassian.jira.pageobjects.pages.DashboardPage
import com.atlassian.jira.plugin.issuenav.pageobjects._
import com.atlassian.jira.plugin.issuenav.pageobjects.util.KickassLoginUtil
import com.atlassian.soak.Timer
import com.atlassian.soak._
import browser.BrowserInteractions

import org.openqa.selenium.JavascriptExecutor
import org.openqa.selenium.Dimension
import scalaz.syntax.id._

/**
 * The constructor has side effects: every new instance changes the browser settings and reimports
 * the data before any journey can run.
 */
class KickarseInteractions (val application: JIRA, val timed: Timer) extends BrowserInteractions {
    val driver = application.getTester.getDriver

    // Clears any onbeforeunload handler so that refreshing or leaving a page never halts on a
    // leave-page prompt.
    driver.asInstanceOf[JavascriptExecutor].executeScript("window.onbeforeunload = function() {};")
    // A fixed 1280x1024 window keeps the page layout, and so element positions, the same from run
    // to run.
    driver.manage().window().setSize(new Dimension(1280, 1024))

    application.backdoor.dataImport().restoreDataFromResource("perfdata.zip")

    val kickassLoginUtil: KickassLoginUtil = application.getPageBinder.bind(classOf[KickassLoginUtil])

    def goToIssuesPage = {
      kickassLoginUtil.kickAssOnIssuesWithSysAdmin(application)
    }

    /**
     * cacheStatus only changes the timer label, so "cold" gives "Initial Page Load from the
     * Dashboard - cold". The measured value is the results table becoming ready after the issues
     * search opens.
     */
    def initialLoadFromDashboard(cacheStatus:String) = {
            application.gotoLoginPage().loginAsSysadminAndGoToHome |> {
                dashboard: DashboardPage =>
                    val goCold = timed("Initial Page Load from the Dashboard - " + cacheStatus)
                    println("find header)")
                    dashboard.getHeader.getIssuesMenu.open().searchForIssues()
                    goCold(application.getPageBinder.bind(classOf[IssuesPage]).waitForResultsTable())
            }
    }

    /**
     * Logs in as admin and opens the detail page for the given key, returning its details
     * component.
     */
    def goToIssue(issueKey:String) = {
        KickassLoginUtil.kickAssWith(application, "admin", "admin", classOf[IssueDetailPage], issueKey).details()
    }

    def refreshPage = {
        application.getTester.getDriver.navigate().refresh()
    }

    /**
     * Refreshes first, then clears project and then issue type. It returns the IssuesPage produced
     * by the last deselect.
     */
    def resetBasicSearch(bq:BasicQueryComponent): IssuesPage = {
        refreshPage
        bq.project().deselectAllAndSubmit()
        return bq.issueType().deselectAllAndSubmit()
    }

    /**
     * Runs n rounds; n of zero or less runs none. Each round resets the search and picks QA, then
     * QA plus Bulk Move 1, without timing. Only the Task issue-type submit is timed, so n=3
     * records three "do a basic search" samples.
     */
    def performBasicSearch(n:Int) = {
        goToIssuesPage |> {
            ip:IssuesPage => for (i <- 0 until n) {
                val bq = ip.getBasicQuery()

                resetBasicSearch(bq)

                val clock = timed("do a basic search")

                bq.project().setValueAndSubmit("QA")
                bq.project().setValueAndSubmit("QA", "Bulk Move 1")

                clock {
                    bq.issueType().setValueAndSubmit("Task")
                }

            }
        }
    }

    /**
     * The component is fetched once and reused across rounds. In each round, eight queries of
     * growing complexity run untimed, and only the ninth, which has no project clause, is timed.
     */
    def performAdvancedSearch(n: Int) = {
        goToIssuesPage |> {
            ip:IssuesPage => {
                val advancedQueryComponent = ip.getAdvancedQuery

                for (i <- 0 until n) {

                    val clock = timed("do an advanced search")

                    advancedQueryComponent.searchAndWait("project=QA")
                    advancedQueryComponent.searchAndWait("project in (QA, XSS)")
                    advancedQueryComponent.searchAndWait("project in (QA, XSS) and priority > minor")
                    advancedQueryComponent.searchAndWait("project in (QA, XSS, ARA) and priority > minor and assignee != empty")
                    advancedQueryComponent.searchAndWait("project in (QA, XSS, ARA) and priority > minor and (assignee != empty or type = bug)")
                    advancedQueryComponent.searchAndWait("project in (QA, XSS, ARA) and priority > minor and (assignee != empty or type = bug) order by priority asc")
                    advancedQueryComponent.searchAndWait("project in (QA, XSS, ARA) and priority > minor and (assignee != empty or type = bug) order by priority desc")
                    advancedQueryComponent.searchAndWait("project in (QA, XSS, ARA) and priority <= minor and (assignee != empty or type = bug) order by priority desc")

                    clock {
                        advancedQueryComponent.searchAndWait("priority <= minor and (assignee != empty or type = bug) order by priority desc")
                    }
                }
            }
        }
    }

    def basicModeFilterSearchExperience = {
        goToIssuesPage |> {
            ip: IssuesPage => {
                val bq = ip.getBasicQuery()
                resetBasicSearch(bq)

                filterSearchExperience(ip, "basic")
            }
        }
    }

    /**
     * The getAdvancedQuery result is discarded. The page is refreshed before the timed filter
     * search.
     */
    def advancedModeFilterSearchExperience = {
        goToIssuesPage |> {
            ip: IssuesPage => {
               ip.getAdvancedQuery()
               refreshPage
               filterSearchExperience(ip, "advanced")
             }
         }
     }

    /**
     * Times picking the "Bugs" favourite filter until the results table is ready; searchMode only
     * appears in the label.
     */
    def filterSearchExperience(ip: IssuesPage, searchMode: String): ResultsTableComponent = {
        timed("do a " + searchMode + " search") {
            ip.getFilters().selectFavourite("Bugs").getResultsTable().ready()
        }
    }

    /**
     * QA is set before the clock is made, so that first submit is not what gets measured. The
     * timed value is the results table becoming ready after every criterion has been applied.
     */
    def createFilter: ResultsTableComponent = {
        goToIssuesPage |> { ip: IssuesPage => {
          val bq = ip.getBasicQuery()

          resetBasicSearch(bq)

          bq.project().setValueAndSubmit("QA")

          val createFilterTime = timed("create Filter Experience")
          ip.newSearch()
          bq.project().setValueAndSubmit("QA", "Bulk Move 1")

          println ("chosing issue type bug")
          bq.issueType().setValueAndSubmit("Bug")

          println("choosing issue types open and closed")
          bq.status().setValueAndSubmit("Open", "Closed")

          println ("about to open filters dialog")
          bq.openAddCriteriaDialog()
              .selectAndOpenResolutions()
              .selectAndWait("Fixed")

          createFilterTime(
              ip.getResultsTable().ready()
          )
        }
      }
    }

    /**
     * The caller's predicate decides what state the issue detail page must reach inside the timed
     * block. Its Boolean is the result, under the label "Filter and " plus label.
     */
    def filterAndSelectIssue(isReadyForAction: IssueDetailComponent => Boolean, label: String) = {
        goToIssuesPage |> {
            ip: IssuesPage => {
                resetBasicSearch(ip.getBasicQuery())
                timed("Filter and " + label) {
                    ip.getFilters.selectFavourite("Bugs").getResultsTable |> {
                        rt: ResultsTableComponent => {
                            rt.navigateToIssueDetailPage(rt.getSelectedIssueKey) |> { isReadyForAction(_) }
                        }
                    }
                }
            }
        }
    }

    def filterAndViewIssue = {
      filterAndSelectIssue(_.ready(), "View Issue")
    }

    def filterAndEditIssue = {
      filterAndSelectIssue(_.readyForEdit(), "Edit Issue")
    }

    /**
     * Same flow as filterAndSelectIssue, but the timed block ends once the resolve dialog has been
     * opened from the ops bar.
     */
    def filterAndResolvedIssue = {
        goToIssuesPage |> {
            ip: IssuesPage => {
                resetBasicSearch(ip.getBasicQuery)
                timed("Filter and Select Issue to Resolve") {
                    ip.getFilters().selectFavourite("Bugs").getResultsTable() |> {
                        rt: ResultsTableComponent => {
                            rt.navigateToIssueDetailPage(rt.getSelectedIssueKey()) |> {
                                editPage: IssueDetailComponent => editPage.opsBar().openResolveIssueDialog()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Edits the summary of XSS-17 n times, using a fresh 15-character random string each time.
     * Each save is timed on its own.
     */
    def doNEdits(n: Int) = {
        goToIssue("XSS-17") |> {
            issue:IssueDetailComponent => {
                for (i <- 0 until n) {
                    timed("edit summary"){
                        issue.summary().editSaveWait(randomString(15))
                    }
                }
            }
        }
    }

    /**
     * Quits the whole driver, so the instance cannot be used for any more journeys.
     */
    def close() {
        application.getTester.getDriver.quit()
    }
}
