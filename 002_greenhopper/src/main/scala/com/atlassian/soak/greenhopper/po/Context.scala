package com.atlassian.soak.greenhopper.po

import com.atlassian.webdriver.AtlassianWebDriver
import com.atlassian.soak.greenhopper.JIRA
import com.atlassian.pageobjects.binder.InjectPageBinder
import scalaz._
import Scalaz._

object Context {
    // Basic constructor for a context - provides the "guts" that the page object needs
    // to do its thing
    //
    def apply(jira: JIRA) =
        // The cast fails unless the page binder is an InjectPageBinder; the Finder comes from its
        // injector.
        jira.getPageBinder.asInstanceOf[InjectPageBinder].injector.getBinding(classOf[Finder]).getProvider.get() |>
            (f => new Context(jira.getTester.getDriver(), f))
}
class Context(val driver: AtlassianWebDriver, val finder: Finder)
