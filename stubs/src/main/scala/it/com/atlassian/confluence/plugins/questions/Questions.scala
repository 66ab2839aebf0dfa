// Stand-in for the Questions plugin's test controls, populator and page objects, acting on the Confluence stand-in.
package it.com.atlassian.confluence.plugins.questions

import com.atlassian.confluence.ConfluenceHost
import com.atlassian.confluence.ConfluenceHost.Answer
import com.atlassian.confluence.it.User
import scala.util.Random

class HttpClientFactory

class QuestionsControl(clients: HttpClientFactory, baseUrl: String, user: User)

class DemoControl(clients: HttpClientFactory, baseUrl: String, user: User) {
  def skip(as: User) { ConfluenceHost.demoSkipped = true }
}

class LicenseControl(clients: HttpClientFactory, baseUrl: String, user: User) {
  def installLicense(as: User, license: String) { ConfluenceHost.license = license }
}

class QuestionsPopulator(clients: HttpClientFactory, baseUrl: String) {
  private val questionIds = new java.util.ArrayList[java.lang.Long]

  def getQuestionIds() = questionIds

  def populate(config: QuestionsPopulator.Config) {
    val users = (1 to config.users).map(n => s"user$n")
    users.foreach(name => ConfluenceHost.users(name) = name)
    def pick(n: Int) = users(if (config.random) Random.nextInt(users.size) else n % users.size)
    for (q <- 0 until config.questions) {
      val question = ConfluenceHost.ask(s"Populated question ${q + 1}", Seq("soke"), pick(q))
      questionIds.add(question.id)
      question.votes ++= (1 to config.questionVotes).map(pick)
      for (a <- 1 to config.answers) {
        val answer = Answer(s"Populated answer $a", pick(q + a))
        answer.votes ++= (1 to config.answerVotes).map(pick)
        question.answers += answer
      }
    }
  }
}

object QuestionsPopulator {
  def newConfig() = new Config

  class Config {
    var users, questions, answers, answerVotes, questionVotes = 0
    var random = true

    def numberOfUsers(n: Int) = { users = n; this }
    def numberOfQuestions(n: Int) = { questions = n; this }
    def numberOfAnswersPerQuestions(n: Int) = { answers = n; this }
    def numberOfVotesPerAnswers(n: Int) = { answerVotes = n; this }
    def numberOfVotesPerQuestions(n: Int) = { questionVotes = n; this }
    def setRandom(r: Boolean) = { random = r; this }
    def createConfig() = this
  }
}

package pageobjects {
  class AskQuestionPage {
    private var title = ""
    private var topics = Seq[String]()

    def withTitle(t: String) = { title = t; this }
    def withTopics(t: String*) = { topics = t; this }
    def ask() = new ViewQuestionPage(ConfluenceHost.ask(title, topics, ConfluenceHost.user).id)
  }

  class QuestionsPage {
    val questions = ConfluenceHost.questions.toList
  }

  class ViewQuestionPage(id: java.lang.Long) {
    val question = ConfluenceHost.question(id)

    def answer(text: String) = { question.answers += Answer(text, ConfluenceHost.user); this }
  }
}
