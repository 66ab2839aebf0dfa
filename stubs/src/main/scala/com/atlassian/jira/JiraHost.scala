// Stand-in for a JIRA server: users, projects, issues and filters restored from a classpath zip and kept in memory.
package com.atlassian.jira

import java.util.zip.ZipInputStream
import scala.collection.generic.Clearable
import scala.collection.mutable
import scala.io.Source

object JiraHost {
  type Issue = mutable.Map[String, String]
  type Criteria = Map[String, Seq[String]]

  val users = mutable.Map[String, String]()
  val projects = mutable.Map[String, String]()
  val issues = mutable.Buffer[Issue]()
  val filters = mutable.Map[String, Criteria]()
  var user = ""

  restore("perfdata.zip")

  def restore(resource: String) {
    Seq[Clearable](users, projects, issues, filters).foreach(_.clear())
    val zip = new ZipInputStream(getClass.getResourceAsStream("/" + resource))
    zip.getNextEntry
    Source.fromInputStream(zip, "UTF-8").getLines.map(_.split('|')).foreach {
      case Array("user", name, password) => users(name) = password
      case Array("project", key, name) => projects(key) = name
      case Array("issue", key, kind, status, resolution, assignee, summary) => issues += mutable.Map("key" -> key,
        "project" -> projects(key.takeWhile(_ != '-')), "type" -> kind, "status" -> status, "resolution" -> resolution,
        "assignee" -> assignee, "summary" -> summary)
      case Array("filter", name, criteria) => filters(name) = parse(criteria)
    }
  }

  def parse(criteria: String): Criteria =
    criteria.split(';').map(_.split('=') match { case Array(field, values) => field -> values.split(',').toSeq }).toMap

  def login(name: String, password: String) {
    require(users.get(name).contains(password), s"login failed for [$name]")
    user = name
  }

  def search(criteria: Criteria) = issues.filter(issue => criteria.forall { case (field, values) =>
    values.map(v => if (v == "currentUser()") user else v).contains(issue.getOrElse(field, ""))
  })

  def issue(key: String) = issues.find(_("key") == key).getOrElse(throw new NoSuchElementException(s"no issue [$key]"))
}
