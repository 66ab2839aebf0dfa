/*
 * Builds a GreenHopper soak-test persona that logs a user in and opens one board once. It then
 * loops over a fixed sequence of board views, filter, configuration, context-menu and sprint
 * actions. The companion object builds it from a single config block.
 */
package com.atlassian.soak.greenhopper.personas

import com.atlassian.soak.greenhopper.GreenHopper
import com.atlassian.soak.{Logging, TestScript}
import com.atlassian.soak.client.User
import com.atlassian.soak._
import kadai.config.Configurable

class Developer (user: User, coldBoard: Board, kanbanBoard: Board, scrumBoard: Board, repeat: Int) extends TestScript[GreenHopper] with Logging {
  def apply(ctx: Interactions) {
    import ctx._
    logPageOnError {
      login(user)

      // Runs once, outside the loop, so later board loads do not repeat it.
      gotoBoardColdCache(coldBoard.id)
      repeat times {
        selectKanbanBoard("Kanban Test")
        selectScrumBoard("Scrum Test")
        selectSubtaskBoard("Subtask Test")
        quickFilter(kanbanBoard.id, "Only My Issues")

        loadConfiguration("Scrum Test")
        renderContextMenu("Scrum Test", "SCRUT-42", false)
        renderContextMenu("Scrum Test", "SCRUT-45", true)
        // The sprint is created before it is started.
        createSprint("Scrum Test")
        startSprint("Scrum Test")
      }
    }
  }
}

object Developer extends Configurable[Developer] {
  /**
   * All five constructor values come from the same config block.
   */
  def config = ConfigReader { personaConfig =>
    new Developer(
      User.config apply personaConfig,
      ColdBoard.config apply personaConfig,
      KanbanBoard.config apply personaConfig,
      ScrumBoard.config apply personaConfig,
      personaConfig[Int]("repeat")
    )
  }
}
