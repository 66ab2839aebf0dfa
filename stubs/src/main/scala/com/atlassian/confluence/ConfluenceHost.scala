// Stand-in for a Confluence server with the Questions plugin: users, questions, answers, votes, licence and demo flag in memory.
package com.atlassian.confluence

import com.atlassian.pageobjects.TestedProduct
import scala.collection.mutable

object ConfluenceHost {
  case class Question(id: Long, title: String, topics: Seq[String], author: String) {
    val answers = mutable.Buffer[Answer]()
    val votes = mutable.Buffer[String]()
  }

  case class Answer(text: String, author: String) {
    val votes = mutable.Buffer[String]()
  }

  val baseUrl = "in-process:confluence"
  val users = mutable.Map("admin" -> "admin")
  val questions = mutable.Buffer[Question]()
  var license = ""
  var demoSkipped = false
  var user = ""

  def login(name: String, password: String) {
    require(users.get(name).contains(password), s"login failed for [$name]")
    user = name
  }

  def ask(title: String, topics: Seq[String], author: String) = {
    val question = Question(questions.size + 1, title, topics, author)
    questions += question
    question
  }

  def question(id: Long) = questions.find(_.id == id).getOrElse(throw new NoSuchElementException(s"no question [$id]"))
}

package pageobjects {
  /**
   * Logging in or out here only checks or clears the in-memory user and never drives a browser,
   * unlike Atlassian's WebDriver-backed tested products.
   */
  class ConfluenceTestedProduct extends TestedProduct {
    def getBaseUrl() = ConfluenceHost.baseUrl
    def login(name: String, password: String) { ConfluenceHost.login(name, password) }
    def logout() { ConfluenceHost.user = "" }
  }
}

package it {
  case class User(username: String, password: String)

  object User {
    val ADMIN = User("admin", "admin")
  }
}
