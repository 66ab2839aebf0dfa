/*
 * Reads board ids from persona configuration: ColdBoard, KanbanBoard and ScrumBoard each wrap
 * their own integer key in a Board.
 */
package com.atlassian.soak.greenhopper.personas

import com.atlassian.soak.ConfigReader
import kadai.config.{Configurable, Configuration}

case class Board(id: Int)

object ColdBoard extends Configurable[Board] {

  import Configuration.IntAccessor

  /**
   * The IntAccessor import supplies the Int lookup used here.
   */
  def config = ConfigReader(personaConfig => Board(personaConfig[Int]("coldBoardId")))

}

object KanbanBoard extends Configurable[Board] {

  import Configuration.IntAccessor

  def config = ConfigReader(personaConfig => Board(personaConfig[Int]("kanbanBoardId")))

}

object ScrumBoard extends Configurable[Board] {

  import Configuration.IntAccessor

  def config = ConfigReader(personaConfig => Board(personaConfig[Int]("scrumBoardId")))

}
