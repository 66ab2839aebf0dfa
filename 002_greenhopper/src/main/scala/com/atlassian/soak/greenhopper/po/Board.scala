/*
 * Page objects for the board screen: each action clicks a control, then blocks until the next
 * screen's elements are visible and returns that screen's object. Switching boards opens the
 * drop-down, waits for its list to show, clicks the link named by the caller and waits for a Board
 * again.
 */
package com.atlassian.soak.greenhopper.po

import com.atlassian.pageobjects.elements.query.Poller
import org.openqa.selenium.By.{id => withId, linkText}

class Board(implicit ctx: Context) {
    def workMode     = {
        ctx.finder.find(withId("work-toggle")).click()
        WorkMode.waitFor
    }
    def planningMode = {
        ctx.finder.find(withId("plan-toggle")).click()
        PlanningMode.waitFor
    }

    /**
     * The trigger must show before opening, and the list before clicking.
     */
    def select(name: String) = Selector.waitFor.open.select(name)
}
object Board {
    def waitFor(implicit ctx: Context) =
        // Wait for a broader set of elements to be present.
        //
        awaiting (new Board) (withId("ghx-rabid"), withId("work-toggle"), withId("plan-toggle"))
}

object Selector {
    def waitFor(implicit ctx: Context) = awaiting (new Selector) (withId("greenhopper_menu_drop"))
}
class Selector(implicit ctx: Context) {

    val dropDown = ctx.finder.find(withId("greenhopper_menu_drop_drop"))
    val trigger  = ctx.finder.find(withId("greenhopper_menu_drop"))

    def open: Selector = {
        trigger.click()
        Poller.waitUntilTrue(dropDown.timed.isVisible)
        new Selector()
    }

    def select(name: String) = {
        dropDown.find(linkText(name)).click()
        Board.waitFor
    }
}
