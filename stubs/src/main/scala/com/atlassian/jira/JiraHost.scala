// Stand-in for a JIRA server with GreenHopper: its data restored from a classpath zip and kept in memory, board pages served on 127.0.0.1.
package com.atlassian.jira

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import java.net.InetSocketAddress
import java.util.zip.ZipInputStream
import scala.collection.generic.Clearable
import scala.collection.mutable
import scala.io.Source
import scala.util.Try

object JiraHost {
  type Issue = mutable.Map[String, String]
  type Criteria = Map[String, Seq[String]]

  val users = mutable.Map[String, String]()
  val projects = mutable.Map[String, String]()
  val issues = mutable.Buffer[Issue]()
  val filters = mutable.Map[String, Criteria]()
  val boards = mutable.Buffer[Board]()
  val sprints = mutable.Buffer[Sprint]()
  val versions = mutable.Map[Long, String]()
  var user = ""
  var lastSprint = 0L

  case class Board(id: Int, name: String, project: String) {
    val quickFilters = mutable.Buffer[(String, Criteria)]()
  }

  case class Sprint(id: Long, board: Board, var state: String)

  restore("perfdata.zip")

  /**
   * JIRA restores an XML backup, but this reads the zip's first entry as UTF-8 lines of
   * |-separated records. Any other line shape throws MatchError. It clears the stored data first
   * but keeps user and lastSprint.
   */
  def restore(resource: String) {
    Seq[Clearable](users, projects, issues, filters, boards, sprints, versions).foreach(_.clear())
    val zip = new ZipInputStream(getClass.getResourceAsStream("/" + resource))
    zip.getNextEntry
    Source.fromInputStream(zip, "UTF-8").getLines.map(_.split('|')).foreach {
      case Array("user", name, password) => users(name) = password
      case Array("project", key, name) => projects(key) = name
      case Array("issue", key, kind, status, resolution, assignee, summary) => issues += mutable.Map("key" -> key,
        "project" -> projects(key.takeWhile(_ != '-')), "type" -> kind, "status" -> status, "resolution" -> resolution,
        "assignee" -> assignee, "summary" -> summary)
      case Array("filter", name, criteria) => filters(name) = parse(criteria)
      case Array("version", id, name) => versions(id.toLong) = name
      case Array("board", id, name, project) => boards += Board(id.toInt, name, project)
      case Array("quickfilter", id, name, criteria) => board(id.toInt).quickFilters += name -> parse(criteria)
    }
  }

  def parse(criteria: String): Criteria =
    criteria.split(';').map(_.split('=') match { case Array(field, values) => field -> values.split(',').toSeq }).toMap

  def login(name: String, password: String) {
    require(users.get(name).contains(password), s"login failed for [$name]")
    user = name
  }

  /**
   * Unlike JQL, which has many operators and functions, each criterion here is only an equality
   * test against a list of values, with currentUser() swapped for the logged-in name.
   */
  def matches(issue: Issue, criteria: Criteria) = criteria.forall { case (field, values) =>
    values.map(v => if (v == "currentUser()") user else v).contains(issue.getOrElse(field, ""))
  }

  def search(criteria: Criteria) = issues.filter(matches(_, criteria))

  def find[A](in: Seq[A], what: String)(p: A => Boolean) = in.find(p).getOrElse(throw new NoSuchElementException(s"no $what"))

  def issue(key: String) = find(issues, s"issue [$key]")(_("key") == key)
  def board(id: Int) = find(boards, s"board [$id]")(_.id == id)
  def board(name: String) = find(boards, s"board [$name]")(_.name == name)
  def boardIssues(board: Board) = issues.filter(_("project") == board.project)
  def backlog(board: Board) = boardIssues(board).filter(i => i("type") != "Epic" && !i.contains("sprint"))

  def newSprint(board: Board) = {
    lastSprint += 1
    val sprint = Sprint(lastSprint, board, "future")
    sprints += sprint
    sprint
  }

  def release(sprint: Sprint, keepResolved: Boolean) {
    for (i <- issues if i.get("sprint").contains(sprint.id.toString) && !(keepResolved && i("resolution").nonEmpty)) i -= "sprint"
  }

  val server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)
  server.createContext("/", (exchange: HttpExchange) => {
    val path = exchange.getRequestURI.getPath.split('/')
    val body = Try(page(board(path(2).toInt), path.length > 3)).toOption
    val bytes = body.getOrElse("No such board").getBytes("UTF-8")
    exchange.getResponseHeaders.set("Content-Type", "text/html; charset=utf-8")
    exchange.sendResponseHeaders(if (body.isEmpty) 404 else 200, bytes.length)
    exchange.getResponseBody.write(bytes)
    exchange.close()
  })
  server.start()

  def url = s"http://127.0.0.1:${server.getAddress.getPort}"

  def page(b: Board, config: Boolean) = if (config) s"<div id='ghx-config'>Configure ${b.name}</div>" else {
    def cards(in: Seq[Issue]) = in.map(i => s"<div class='js-issue' data-q=' ${b.quickFilters.indices.filter(q => matches(i, b.quickFilters(q)._2)).mkString(" ")} '>${i("key")}</div>").mkString
    s"""<html><body><div id='ghx-rabid'>
<a id='greenhopper_menu_drop' href='#' onclick='$$("greenhopper_menu_drop_drop").hidden=false'>Boards</a>
<div id='greenhopper_menu_drop_drop' hidden>${boards.map(o => s"<a href='/board/${o.id}'>${o.name}</a>").mkString(" ")}</div>
<div id='ghx-modes'><a id='work-toggle' href='#' onclick='mode("ghx-work","js-pool-end")'>Work</a>
<a id='plan-toggle' href='#' onclick='mode("ghx-plan","ghx-backlog")'>Plan</a></div>
<div id='ghx-work'><div id='ghx-controls-work'>${b.quickFilters.indices.map(q => s"<a href='#' onclick='filter($q)'>${b.quickFilters(q)._1}</a>").mkString(" ")}</div>
<div id='ghx-pool'>Pool ${cards(boardIssues(b))}</div><div id='js-pool-end'></div></div>
<div id='ghx-plan' hidden><div id='ghx-backlog'>Backlog ${cards(backlog(b))}</div></div></div>
<script>
function $$(id) { return document.getElementById(id) }
function mark(id) { $$(id).dataset.rendered = Math.max(Date.now(), +($$(id).dataset.rendered || 0) + 1) }
function mode(m, rendered) { $$('ghx-work').hidden = m != 'ghx-work'; $$('ghx-plan').hidden = m != 'ghx-plan'; mark(rendered) }
function filter(q) {
  document.querySelectorAll('#ghx-pool .js-issue').forEach(e => { if (!e.dataset.q.includes(' ' + q + ' ')) e.remove() })
  mark('js-pool-end')
}
mark('js-pool-end'); mark('ghx-backlog')
</script></body></html>"""
  }
}
