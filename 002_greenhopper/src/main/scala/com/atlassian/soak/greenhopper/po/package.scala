/*
 * Shared waiting helpers: awaiting waits, in order, for each locator to become visible, and
 * awaitingCondition for each timed condition. Only then is the by-name page object built.
 */
package com.atlassian.soak.greenhopper

import com.atlassian.pageobjects.elements.PageElementFinder
import com.atlassian.pageobjects.elements.query.{TimedCondition, Poller}
import org.openqa.selenium.By

package object po {
    type Finder = PageElementFinder

    def awaiting[A](f: => A)(waitFor: By*)(implicit ctx: Context) = { waitFor.foreach { by =>
        Poller.waitUntilTrue(ctx.finder.find(by).timed().isVisible)
    } ; f }
    def awaitingCondition[A](f: => A)(waitFor: TimedCondition*) = { waitFor.foreach { condition =>
        Poller.waitUntilTrue(condition)
    } ; f }
}
