/*
 * Times labelled blocks: a Clock runs its block, appends the elapsed milliseconds to that label's
 * list (labels kept in first-use order), prints it and returns the result; a block that throws
 * records nothing.
 */
package com.atlassian.soak

import scala.collection.mutable

class Timer(id: String) {
  val timings = mutable.LinkedHashMap[String, Vector[Double]]()

  def apply(label: String) = new Clock(label)

  class Clock(label: String) {
    def apply[A](block: => A): A = {
      val start = System.nanoTime
      val result = block
      val ms = (System.nanoTime - start) / 1e6
      timings(label) = timings.getOrElse(label, Vector()) :+ ms
      println(f"[$id] $label: $ms%.3f ms")
      result
    }
  }
}
