/*
 * Scripts run against their system's Context, a type each TestSystem declares.
 */
package com.atlassian.soak

trait TestSystem[P] {
  type Context
}

trait TestScript[S <: TestSystem[_]] {
  def apply(ctx: S#Context): Unit
}
