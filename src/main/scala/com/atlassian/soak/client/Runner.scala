/*
 * Turns a persona into a deferred run, or into a Left message that names what failed to load. The
 * first config reads a persona block from a settings resource and configures the script through
 * the companion object named by its class key. The second takes the companion object named
 * directly. The returned function builds a fresh product and Timer, runs the script, quits the
 * browser and returns the timings.
 */
package com.atlassian.soak.client

import com.atlassian.pageobjects.TestedProduct
import com.atlassian.soak.{TestScript, TestSystem, Timer}
import com.typesafe.config.ConfigFactory
import kadai.config.{Configurable, Configuration}
import scala.reflect.ClassTag
import scala.util.Try

object Runner {
  type Timings = collection.Map[String, Vector[Double]]

  def config[P <: TestedProduct : ClassTag, C](f: (P, Timer) => C, id: String, template: String, personaKey: String): Either[String, () => Timings] = {
    val settings = ConfigFactory.parseResources(template)
    if (settings.isEmpty) Left(s"no settings resource [$template]")
    else if (!settings.hasPath(personaKey)) Left(s"no persona [$personaKey] in [$template]")
    else attempt(s"persona [$personaKey] in [$template]") {
      val block = settings.getConfig(personaKey)
      companion[Configurable[TestScript[_]]](block.getString("class")).config(Configuration(block))
    }.map(persona => () => run(f, id, persona))
  }

  def config[P <: TestedProduct : ClassTag, C](f: (P, Timer) => C)(id: String, personaKey: String): Either[String, () => Timings] =
    attempt(s"persona [$personaKey]")(companion[TestScript[_]](personaKey)).map(persona => () => run(f, id, persona))

  /**
   * Fetches the single instance of the Scala object name by reading the MODULE$ field of class
   * name$; an unknown name throws, and attempt turns that into a Left.
   */
  private def companion[A](name: String) = Class.forName(name + "$").getField("MODULE$").get(null).asInstanceOf[A]

  private def attempt[A](what: String)(a: => A) = Try(a).toEither.left.map(e => s"$what: $e")

  private def run[P <: TestedProduct : ClassTag, C](f: (P, Timer) => C, id: String, persona: TestScript[_]): Timings = {
    val product = implicitly[ClassTag[P]].runtimeClass.newInstance.asInstanceOf[P]
    val timer = new Timer(id)
    try persona.asInstanceOf[TestScript[TestSystem[P] { type Context = C }]](f(product, timer))
    finally product.getTester.getDriver.quit()
    timer.timings
  }
}
