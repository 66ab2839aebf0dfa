// Stand-in for Atlassian's page-objects library: a tested product over a headless browser, a Guice page binder and timed element queries.
package com.atlassian.pageobjects

import com.atlassian.webdriver.AtlassianWebDriver
import com.google.inject.{AbstractModule, Guice}

trait Page {
  def getUrl(): String
}

class WebDriverTester {
  private val driver = new AtlassianWebDriver
  def getDriver() = driver
}

class TestedProduct {
  private val tester = new WebDriverTester
  private val pageBinder = new binder.InjectPageBinder(this)

  def getTester() = tester
  def getPageBinder() = pageBinder

  def visit[P](page: Class[P], args: AnyRef*): P = {
    val bound = pageBinder.bind(page, args: _*)
    bound match {
      case p: Page => tester.getDriver().get(p.getUrl())
      case _ =>
    }
    bound
  }
}

package binder {
  class InjectPageBinder(product: TestedProduct) {
    val injector = Guice.createInjector(new AbstractModule {
      override def configure() { bind(classOf[TestedProduct]).toInstance(product) }
    })

    def bind[P](page: Class[P], args: AnyRef*): P = {
      val bound = page.getConstructors.find(_.getParameterCount == args.size).get.newInstance(args: _*).asInstanceOf[P]
      injector.injectMembers(bound)
      bound
    }
  }
}
