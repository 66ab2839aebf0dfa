/*
 * Runs a block and, if it throws a non-fatal error, logs the current URL and page source, then
 * rethrows the same exception.
 */
package com.atlassian.soak.browser

import com.atlassian.soak.Logging
import org.openqa.selenium.WebDriver
import scala.util.control.NonFatal

trait BrowserInteractions extends Logging {
  def driver: WebDriver

  def logPageOnError[A](f: => A): A =
    try f catch {
      case NonFatal(e) =>
        error(s"Failed on page [${driver.getCurrentUrl}]:\n${driver.getPageSource}")(Logging.stringInstance)
        throw e
    }
}
