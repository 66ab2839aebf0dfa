/*
 * Reads a User from the username and password keys of a config.
 */
package com.atlassian.soak.client

import kadai.config.ConfigReader

case class User(username: String, password: String)

object User {
  def config = ConfigReader(c => User(c[String]("username"), c[String]("password")))
}
