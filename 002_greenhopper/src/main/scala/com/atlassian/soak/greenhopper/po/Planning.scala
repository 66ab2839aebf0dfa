/*
 * Page objects for planning mode and its backlog. backlog clicks the planning toggle, then waits
 * until the backlog's data-rendered stamp is above the caller's lastRendered value. Callers pass
 * an earlier rendered reading so the wait ends only on a fresh render.
 */
package com.atlassian.soak.greenhopper.po

import com.atlassian.pageobjects.elements.query.AbstractTimedCondition
import com.atlassian.pageobjects.elements.timeout.TimeoutType
import org.openqa.selenium.By.{id => withId, cssSelector}

object PlanningMode {
    def waitFor(implicit ctx: Context) =
        awaiting (new PlanningMode) (withId("ghx-modes"), withId("work-toggle"))
}
class PlanningMode(implicit ctx: Context) {
    def backlog(lastRendered: Long = 0L) = {
        ctx.finder.find(withId("plan-toggle")).click()
        Backlog.waitFor(ctx, lastRendered)
    }
}

object Backlog {
    def waitFor(implicit ctx: Context, lastRendered: Long) = {
        val query = ctx.finder.find(withId("ghx-backlog"), TimeoutType.SLOW_PAGE_LOAD).timed().getAttribute("data-rendered")
        // Satisfied once the backlog has been re-rendered after lastRendered
        awaitingCondition (new Backlog) (new AbstractTimedCondition(query) {
            // An absent attribute counts as not rendered; with the default lastRendered of 0, any
            // positive stamp passes.
            protected def currentValue() = Option(query.byDefaultTimeout()).map(_.toLong > lastRendered).getOrElse(false)
        })
    }
}
class Backlog(implicit ctx: Context) {
    def rendered = ctx.finder.find(withId("ghx-backlog")).getAttribute("data-rendered").toLong
    def issueCount = ctx.finder.findAll(cssSelector("#ghx-backlog .js-issue")).size()
}
