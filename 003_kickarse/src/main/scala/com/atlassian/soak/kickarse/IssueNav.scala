/*
 * Runs a fixed sequence of issue navigator steps on a Kickarse context: two dashboard loads, basic
 * and advanced searches, filter creation, then viewing, editing and resolving issues.
 */
package com.atlassian.soak.kickarse

import com.atlassian.soak.TestScript

object IssueNav extends TestScript[Kickarse] {
  def apply(ctx: KickarseInteractions) {
    // The "cold cache" load runs before the "warm cache" one, so the second load always follows a
    // first.
    ctx.initialLoadFromDashboard("cold cache")
    ctx.initialLoadFromDashboard("warm cache")
    ctx.basicModeFilterSearchExperience
    ctx.advancedModeFilterSearchExperience
    ctx.createFilter
    ctx.filterAndViewIssue
    ctx.filterAndEditIssue
    ctx.filterAndResolvedIssue
  }
}
