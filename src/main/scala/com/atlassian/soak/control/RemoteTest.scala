/*
 * Entry point: builds the class named by the first argument and fills all but the last runWith
 * parameter from the next arguments. Each remaining argument then runs as a persona, printing
 * count and mean per label, and the first configuration failure exits with 1.
 */
package com.atlassian.soak.control

import com.atlassian.soak.client.Runner.Timings

trait RemoteTest

object RemoteTest {
  def main(args: Array[String]) {
    val test = Class.forName(args(0)).newInstance
    val runWith = test.getClass.getMethods.find(_.getName == "runWith").get
    val (fixed, personas) = args.drop(1).splitAt(runWith.getParameterCount - 1)
    for (persona <- personas) runWith.invoke(test, fixed :+ persona: _*).asInstanceOf[Either[String, () => Timings]] match {
      case Left(failure) =>
        println(s"Configuration failed: $failure")
        sys.exit(1)
      case Right(run) =>
        println(s"Persona $persona:")
        for ((label, times) <- run()) println(f"  $label: ${times.size} times, mean ${times.sum / times.size}%.3f ms")
    }
    sys.exit(0)
  }
}
