/*
 * Re-exports kadai config and logging types; 3.times(f) runs f three times, and none when n is
 * below 1.
 */
package com.atlassian

package object soak {
  type ConfigReader[A] = kadai.config.ConfigReader[A]
  val ConfigReader = kadai.config.ConfigReader

  type Logging = kadai.log.Logging
  val Logging = kadai.log.Logging

  implicit class IntToRepeater(val n: Int) extends AnyVal {
    def times(f: => Unit) { for (_ <- 1 to n) f }
  }
}
