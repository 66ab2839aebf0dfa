// Stand-in for Atlassian's AtlassianWebDriver: Debian's Chromium, headless, with source and screenshot dumps.
package com.atlassian.webdriver

import java.io.File
import java.nio.file.Files
import java.net.URL
import org.openqa.selenium.{OutputType, WebDriver}
import org.openqa.selenium.chrome.{ChromeDriver, ChromeDriverService, ChromeOptions}

class AtlassianWebDriver extends ChromeDriver(
  new ChromeDriverService.Builder().usingDriverExecutable(new File("/usr/bin/chromedriver")).build(),
  new ChromeOptions().setBinary("/usr/bin/chromium").addArguments("--headless=new", "--no-sandbox", "--disable-gpu",
    "--disable-dev-shm-usage", "--disable-background-networking", "--disable-component-update", "--disable-sync", "--no-first-run")) {

  def dumpSourceTo(file: File) { Files.write(file.toPath, getPageSource.getBytes("UTF-8")) }

  def takeScreenshotTo(file: File) { Files.write(file.toPath, getScreenshotAs(OutputType.BYTES)) }

  // chromedriver can lose the page on a reload after a page set window.onbeforeunload; loading the URL again does not
  override def navigate() = new WebDriver.Navigation {
    val nav = AtlassianWebDriver.super.navigate()
    def back() { nav.back() }
    def forward() { nav.forward() }
    def to(url: String) { nav.to(url) }
    def to(url: URL) { nav.to(url) }
    def refresh() { get(getCurrentUrl) }
  }
}
