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
      // Only constructs the page through the first constructor taking args.size parameters and
      // injects its members; the library's binder also runs lifecycle methods marked @Init or
      // @WaitUntil.
      val bound = page.getConstructors.find(_.getParameterCount == args.size).get.newInstance(args: _*).asInstanceOf[P]
      injector.injectMembers(bound)
      bound
    }
  }
}

package elements {
  import com.google.inject.Inject
  import org.openqa.selenium.{By, WebElement}
  import query.{TimedCondition, TimedQuery}
  import scala.collection.JavaConverters._
  import scala.util.Try
  import timeout.TimeoutType

  class PageElementFinder @Inject() (product: TestedProduct) {
    def find(by: By, timeout: TimeoutType = TimeoutType.DEFAULT) = new PageElement(() => product.getTester().getDriver().findElement(by), timeout)
    def findAll(by: By) = PageElement.all(product.getTester().getDriver().findElements(by))
  }

  class PageElement(locate: () => WebElement, val timeout: TimeoutType) {
    def click() = { locate().click(); this }
    def find(by: By) = new PageElement(() => locate().findElement(by), timeout)
    def findAll(by: By) = PageElement.all(locate().findElements(by))
    def getAttribute(name: String) = locate().getAttribute(name)
    def isVisible = locate().isDisplayed
    def timed() = new TimedElement(this)
  }

  object PageElement {
    def all(found: java.util.List[WebElement]) = found.asScala.map(e => new PageElement(() => e, TimeoutType.DEFAULT)).asJava
  }

  class TimedElement(element: PageElement) {
    def isVisible = new TimedCondition(element.timeout.millis) { def now() = Try(element.isVisible).getOrElse(false) }
    def getAttribute(name: String) = new TimedQuery[String](element.timeout.millis) { def now() = Try(element.getAttribute(name)).getOrElse(null) }
  }

  package timeout {
    class TimeoutType(val millis: Long)

    object TimeoutType {
      val DEFAULT = new TimeoutType(10000)
      val SLOW_PAGE_LOAD = new TimeoutType(30000)
    }
  }

  package query {
    abstract class TimedQuery[T](val timeout: Long) {
      def now(): T
      /**
       * Returns the current value at once; the library's byDefaultTimeout waits up to the default
       * timeout for an expected value.
       */
      def byDefaultTimeout(): T = now()
    }

    abstract class TimedCondition(timeout: Long) extends TimedQuery[Boolean](timeout)

    abstract class AbstractTimedCondition(query: TimedQuery[_]) extends TimedCondition(query.timeout) {
      protected def currentValue(): Boolean
      def now() = currentValue()
    }

    object Poller {
      def waitUntilTrue(condition: TimedCondition) {
        val end = System.currentTimeMillis + condition.timeout
        while (!condition.now()) {
          if (System.currentTimeMillis > end) throw new AssertionError(s"condition not true within ${condition.timeout} ms")
          Thread.sleep(100)
        }
      }
    }
  }
}
