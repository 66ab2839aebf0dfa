/*
 * A script whose only step is one basic search, passed 20.
 */
package com.atlassian.soak.kickarse

import com.atlassian.soak._

object InlineEdit extends TestScript[Kickarse] {

  def apply(ctx:KickarseInteractions) {

    ctx.performBasicSearch(20)

  }

}
