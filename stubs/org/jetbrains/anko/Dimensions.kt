// Stand-in for Anko commons' dimension helpers (not served by Maven Central).
package org.jetbrains.anko

import android.content.Context

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
