/*
 * Runs browser-driving blocks so that a non-fatal failure dumps the page HTML and a screenshot to
 * /tmp; onErrorRecordClientState then rethrows, while safely logs the failure and carries on.
 */
package com.atlassian.soak.greenhopper

import scala.util.control.NonFatal
import java.io.File
import com.atlassian.soak.Logging
import com.atlassian.webdriver.AtlassianWebDriver

/**
 * When running in headless mode, use HTML source dump to help diagnose issues.
 */
trait WebdriverDebug extends Logging {

  import Logging.stringInstance
  import scalaz.syntax.id._

  def onErrorRecordClientState(f: => Unit)(implicit driver: AtlassianWebDriver) {
    try {
      f
    } catch {
      case NonFatal(e) =>
        saveContext(driver, e.getMessage)
        // Rethrown after the dump so the caller still sees the failure.
        throw e
    }
  }

  def safely(f: => Unit)(implicit driver: AtlassianWebDriver) {
    try {
      f
    } catch {
      case NonFatal(e) =>
        ("Exception ignored: [%s]" format e) |> { msg =>
          error(msg)
          saveContext(driver, msg)
        }
    }
  }

  def saveContext(driver: AtlassianWebDriver, msg: String) {
    // One nanoTime value names both files, so each HTML dump pairs with its screenshot.
    val id = System.nanoTime()
    val source = new File("/tmp/webdriver-err-%d.html" format id)
    val screenshot = new File("/tmp/webdriver-err-%d.png" format id)
    // Logged before dumping, so the paths are recorded even if a dump call throws.
    error("Webdriver error: [%s], dumping HTML source to [%s] and screenshot to [%s]" format(
      msg, source.getAbsolutePath, screenshot.getAbsolutePath)
    )
    driver.dumpSourceTo(source)
    driver.takeScreenshotTo(screenshot)
  }

}
