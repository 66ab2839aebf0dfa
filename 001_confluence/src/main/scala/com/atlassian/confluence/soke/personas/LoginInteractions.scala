/*
 * Browser helpers for personas built on connie: withSession logs in as the user, runs its block
 * and logs out even if the block throws, and goto visits the page class given as its type
 * parameter.
 */
package com.atlassian.confluence.soke.personas

import com.atlassian.soak.browser.BrowserInteractions
import com.atlassian.soak.client.User
import com.atlassian.soak.confluence.Confluence
import scala.reflect.{ClassTag, classTag}

trait LoginInteractions extends BrowserInteractions {
  def connie: Confluence

  def driver = connie.getTester.getDriver
  def baseUrl = connie.getBaseUrl

  def withSession[A](user: User)(f: => A): A = withLog(s"session as [${user.username}]") {
    connie.login(user.username, user.password)
    try f finally connie.logout()
  }

  def goto[P: ClassTag](args: AnyRef*): P = connie.visit(classTag[P].runtimeClass.asInstanceOf[Class[P]], args: _*)
}
