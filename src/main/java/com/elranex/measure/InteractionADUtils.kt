/*
 * Declares an empty singleton object with no members or state.
 */
package com.elranex.measure

object InteractionADUtils {
}
