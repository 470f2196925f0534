/*
 * Corner shapes at three sizes, plus a pill shape. Its 999.dp radius exceeds normal component
 * heights, so its ends come out fully round.
 */
package com.dorrilin.core.designsystem

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object TvxRadius {
    val sm = RoundedCornerShape(8.dp)
    val md = RoundedCornerShape(14.dp)
    val lg = RoundedCornerShape(18.dp)
    val pill = RoundedCornerShape(999.dp)
}
