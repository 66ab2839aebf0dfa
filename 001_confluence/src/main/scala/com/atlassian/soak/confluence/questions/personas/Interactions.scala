/*
 * Browser and HTTP actions that question-and-answer personas perform against Confluence, each
 * wrapped in a log message and one or more named timers. Three control objects and a populator are
 * built once per instance from the same baseUrl. Browser steps navigate with goto to typed page
 * objects and return the page they end on.
 */
package com.atlassian.soak.confluence.questions.personas

import com.atlassian.soak.greenhopper.WebdriverDebug
import com.atlassian.confluence.soke.personas.LoginInteractions
import com.atlassian.soak.Timer
import com.atlassian.soak.browser.BrowserInteractions
import com.atlassian.soak.confluence.Confluence
import it.com.atlassian.confluence.plugins.questions._
import it.com.atlassian.confluence.plugins.questions.pageobjects._
import kadai.log.Logging

/**
  * Operations for the personas.
  */
class Interactions(val connie: Confluence, val timed: Timer)
  extends BrowserInteractions
  with LoginInteractions
  with Logging
  with WebdriverDebug {

  /**
   * These are built while the instance is constructed, so baseUrl must already be set at that
   * point.
   */
  val questionsControl = new QuestionsControl(new HttpClientFactory(), baseUrl, null)

  val demoControl = new DemoControl(new HttpClientFactory(), baseUrl, null)

  val licenseControl = new LicenseControl(new HttpClientFactory(), baseUrl, null)

  val questionPopulator = new QuestionsPopulator(new HttpClientFactory(), baseUrl)

  def askQuestion(title: String, topic: String): ViewQuestionPage = withLog(s"asking question [${title}]") {
    timed("asking") {
      // The page is set inside the timed block. The title, topic and ask steps below rely on that
      // navigation having assigned it.
      var page: AskQuestionPage = null
      // only the navigation is timed here; the page is captured for the steps below
      timed("gotoAskQuestionPage") { page = goto[AskQuestionPage]() }
      page.withTitle(title)
      page.withTopics(topic)
      timed("ask") {
        page.ask()
      }
    }
  }

  def viewQuestions(): QuestionsPage = withLog("view questions list") {
    timed("view questions list") {
      goto[QuestionsPage]()
    }
  }

  def viewQuestion(id: Long): ViewQuestionPage = withLog(s"view question [${id}]") {
    timed("view question") {
      // long2Long boxes the Scala Long into a java.lang.Long before it is passed to goto.
      goto[ViewQuestionPage](long2Long(id))
    }
  }

  def answerQuestion(id: Long, answer: String): ViewQuestionPage = withLog(s"answer question [${id}]") {
    // Navigation sits outside the timer, so "answer question" measures only submitting the answer.
    // In viewQuestion, by contrast, the goto itself is timed.
    val page = goto[ViewQuestionPage](long2Long(id))
    timed("answer question") {
      page.answer(answer)
    }
  }

}
