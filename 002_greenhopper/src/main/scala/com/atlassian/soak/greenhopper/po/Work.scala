/*
 * Page objects for work mode and its issue pool. Both actions click a control, then wait until the
 * data-rendered stamp on js-pool-end is above lastRendered. A caller reads rendered beforehand and
 * passes it in, so the wait ends only after the pool redraws.
 */
package com.atlassian.soak.greenhopper.po

import com.atlassian.pageobjects.elements.query.AbstractTimedCondition
import com.atlassian.pageobjects.elements.timeout.TimeoutType
import org.openqa.selenium.By.{id => withId, linkText, className}

object WorkMode {
    def waitFor(implicit ctx: Context) = awaiting (new WorkMode) (withId("ghx-work"))
}
class WorkMode(implicit ctx: Context) {
    def pool(lastRendered: Long = 0L) = {
        ctx.finder.find(withId("work-toggle")).click()
        Pool.waitFor(ctx, lastRendered)
    }

    /**
     * The filter link is matched by its visible text inside the work controls. Passing the current
     * rendered value, e.g. 1500, waits for a stamp above 1500.
     */
    def quickFilter(lastRendered: Long, name: String) = {
        ctx.finder.find(withId("ghx-controls-work")).find(linkText(name)).click()
        Pool.waitFor(ctx, lastRendered)
    }
}

object Pool {
    def waitFor(implicit ctx: Context, lastRendered: Long) = {
        val query = ctx.finder.find(withId("js-pool-end"), TimeoutType.SLOW_PAGE_LOAD).timed().getAttribute("data-rendered")
        // Satisfied once the pool has been re-rendered after lastRendered
        awaitingCondition (new Pool) (new AbstractTimedCondition(query) {
            protected def currentValue() = Option(query.byDefaultTimeout()).map(_.toLong > lastRendered).getOrElse(false)
        })
    }
}
class Pool(implicit ctx: Context) {
    val container = ctx.finder.find(withId("ghx-pool"))

    def rendered = ctx.finder.find(withId("js-pool-end")).getAttribute("data-rendered").toLong
    def issueCount = container.findAll(className("js-issue")).size()
}
