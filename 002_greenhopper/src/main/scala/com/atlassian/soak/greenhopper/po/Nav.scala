/*
 * Opens a board either directly by numeric id, or by finding its row by name on the manage-boards
 * page and viewing it.
 */
package com.atlassian.soak.greenhopper.po

import com.atlassian.webdriver.greenhopper.page.{ManageRapidViewsPage, RapidBoardPage}
import com.atlassian.soak.greenhopper.JIRA

object Nav {
    def goToBoard(jira: JIRA, id: Int) = jira.visit(classOf[RapidBoardPage], id: Integer)

    def selectBoard(jira: JIRA, name: String) = {
        jira.visit(classOf[ManageRapidViewsPage]).getRapidViewList.getRowByViewName(name).view()
    }
}
