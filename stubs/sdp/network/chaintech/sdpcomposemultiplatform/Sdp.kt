// Stand-in for sdp-ssp-compose-multiplatform (not served here): sizes that scale with the screen's width,
// taking a 360 dp wide screen as the base.
package network.chaintech.sdpcomposemultiplatform

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private const val BASE_WIDTH_DP = 360f

@Composable
private fun Int.scaled(): Float = this * LocalConfiguration.current.screenWidthDp / BASE_WIDTH_DP

/** A size in dp, scaled by the screen's width. */
val Int.sdp: Dp
    @Composable get() = scaled().dp

/** A text size in sp, scaled by the screen's width. */
val Int.ssp: TextUnit
    @Composable get() = scaled().sp
