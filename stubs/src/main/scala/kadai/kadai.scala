// Stand-in for kadai's config and log modules: only the members this project calls, over typesafe config and scalaz.
package kadai

import com.typesafe.config.Config
import scalaz.{Reader, Show}

package object config {
  type ConfigReader[A] = Reader[config.Configuration, A]
}

package config {
  class Configuration(config: Config) {
    def apply[A](path: String)(implicit accessor: Configuration.Accessor[A]): A = accessor(config, path)
  }

  object Configuration {
    trait Accessor[A] { def apply(config: Config, path: String): A }
    /**
     * Only Int and String values can be read here, while kadai's Configuration has accessors for
     * many more types.
     */
    implicit val IntAccessor: Accessor[Int] = _ getInt _
    implicit val StringAccessor: Accessor[String] = _ getString _

    def apply(config: Config) = new Configuration(config)
  }

  object ConfigReader {
    def apply[A](f: Configuration => A): ConfigReader[A] = Reader(f)
  }

  trait Configurable[A] {
    def config: ConfigReader[A]
  }
}

package log {
  trait Logging {
    def withLog[A](msg: String)(f: => A): A = { System.err.println(s"INFO $msg"); f }
    def error[A](msg: A)(implicit show: Show[A]) { System.err.println(s"ERROR ${show.shows(msg)}") }
  }

  object Logging {
    implicit val stringInstance: Show[String] = Show.shows(identity)
  }
}
