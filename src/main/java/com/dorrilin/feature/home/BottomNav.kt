package com.dorrilin.feature.home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.core.designsystem.tvxPanelTextShadow
import com.dorrilin.domain.model.Account
import com.dorrilin.feature.live.LivePanelStyle
import com.dorrilin.feature.live.panelBrush
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

private const val NAV_TILE_DP = 104

private const val NAV_ICON_DP = 48

private const val NAV_TILE_GAP_DP = 18

/**
 * Enlarges the 104dp tile to about 110dp when focused.
 */
private const val NAV_FOCUS_SCALE = 1.06f

// Active tile ring width, in dp.
private const val TILE_FOCUS_BORDER_DP = 3

// Resting fill of the LIVE tile; active tiles use their section accent instead.
private val NAV_REST_BLUE = Color(0xFF007BFF)

// Resting monochrome tile fill and label alpha — also soft/muted at rest.
private const val TILE_REST_WHITE_ALPHA = 0.38f
private const val REST_LABEL_ALPHA = 0.75f

// Account icon size. Icon and name share the account color.
private const val ACCOUNT_ICON_DP = 20

// The navigation dock's height. Mirrors the Box height below.
private const val DOCK_HEIGHT_DP = 196

// Native size (dp) of ic_kids_wordmark; the KIDS tile draws the wordmark at this size.
private const val KIDS_WORD_W_DP = 66f
private const val KIDS_WORD_H_DP = 27.106457f
private val ACCOUNT_COLOR = Color.White

private val NAV_TILE_BLACK = Color(0xFF1E1E25)
/**
 * The zone is needed to format an Instant with day, month and year fields.
 */
private val EXPIRY_FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneId.systemDefault())

// Accent per section, used only when the tile is active (focused, or selected while the bar is unfocused).
private fun tileColorFor(section: HomeSection): Color = when (section) { HomeSection.LIVE -> Color(0xFF007BFF); HomeSection.MOVIES -> NAV_TILE_BLACK; HomeSection.SERIES -> NAV_TILE_BLACK; HomeSection.KIDS -> Color(0xFFFFB300); HomeSection.FAVORITES -> Color(0xFFFF2800); HomeSection.SETTINGS -> Color(0xFF1C1C1E) }
/**
 * Dock with one tile per HomeSection in entries order, plus account details at the bottom end.
 */
@Composable

fun BottomNav(selected: HomeSection, focusTarget: HomeSection, profileName: String?, account: Account?, onSectionFocused: (HomeSection) -> Unit, onEnterContent: () -> Unit, onBarFocusChanged: (Boolean) -> Unit, barFocusRequester: FocusRequester, modifier: Modifier = Modifier, style: LivePanelStyle = LivePanelStyle.Default, tilesFocusable: Boolean = true, leftFocusRequester: FocusRequester? = null) {
    var barFocused by remember { mutableStateOf(false) }
    // The dock and its tiles paint with the menu opacity derived from the style's opacity.
    val menuStyle = style.copy(opacity = LivePanelStyle.menuOpacity(style.opacity))
    // Requests dock focus once on first composition; any failure of the request is ignored.
    LaunchedEffect(Unit) { runCatching { barFocusRequester.requestFocus() } }
    // hasFocus stays true while focus moves between tiles, so barFocused changes only when focus
    // enters or leaves the dock.
    Box(modifier.fillMaxWidth().height(DOCK_HEIGHT_DP.dp).background(panelBrush(menuStyle)).onFocusChanged {
        barFocused = it.hasFocus
        onBarFocusChanged(it.hasFocus)
    }.focusGroup().padding(horizontal = TvxSpacing.xl, vertical = TvxSpacing.lg)) {
        // When tilesFocusable is false, no tile in the row can take focus.
        Row(Modifier.align(Alignment.Center).focusProperties { canFocus = tilesFocusable }, horizontalArrangement = Arrangement.spacedBy(NAV_TILE_GAP_DP.dp), verticalAlignment = Alignment.CenterVertically) {
            // Only the focusTarget tile carries barFocusRequester, so focus requests enter the
            // dock there; only the first tile gets the LEFT exit.
            HomeSection.entries.forEachIndexed { i, item -> BottomNavItem(item, isSelected = item == selected, barFocused = barFocused, style = menuStyle, requester = if (item == focusTarget) barFocusRequester else null, leftRequester = if (i == 0) leftFocusRequester else null, onFocused = { onSectionFocused(item) }, onEnterContent = onEnterContent) }
        }
        BarAccount(profileName, account, Modifier.align(Alignment.BottomEnd))
    }
}
/**
 * One circular tile and its label; filled with an accent when active, otherwise translucent with
 * the icon knocked out.
 */
@Composable

private fun BottomNavItem(section: HomeSection, isSelected: Boolean, barFocused: Boolean, style: LivePanelStyle, requester: FocusRequester?, leftRequester: FocusRequester?, onFocused: () -> Unit, onEnterContent: () -> Unit) {
    val c = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    // A tile is active while it has focus, or when it is the selected section and focus is outside
    // the dock.
    val active = focused || (isSelected && !barFocused)
    val tileScale by animateFloatAsState(
        if (focused) NAV_FOCUS_SCALE else 1f,
        spring(dampingRatio = 0.8f, stiffness = 400f),
        label = "navTileScale",
    )
    // Resting LIVE keeps a blue fill; other resting tiles get the masked fill.
    // Active tiles fill with their section accent.
    val filled: Color? = if (active) tileColorFor(section) else if (section == HomeSection.LIVE) NAV_REST_BLUE else null
    val tileIcon = painterResource(section.icon)
    val kidsWord = if (section == HomeSection.KIDS) painterResource(R.drawable.ic_kids_wordmark) else null
    val navLabel = stringResource(section.labelRes)
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(TvxSpacing.sm)) {
        // The circle is always one Surface (one focus target) at scale 1; its content
        // toggles between a filled icon when active and a masked translucent fill at rest.
        val tileSurfaceModifier = Modifier
            .zIndex(if (focused) 1f else 0f)
            .size(NAV_TILE_DP.dp)
            .graphicsLayer {
                // Scaling in graphicsLayer leaves layout untouched, so neighbouring tiles never
                // shift when one grows.
                scaleX = tileScale
                scaleY = tileScale
            }
            // Focus entry on the target tile; LEFT exit from the first tile.
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .then(if (leftRequester != null) Modifier.focusProperties { left = leftRequester } else Modifier)
            // UP from the dock hands control to the page content; only the key-down is consumed.
            .onPreviewKeyEvent {
                // Key-up events pass through; only the key-down triggers onEnterContent.
                if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionUp) { onEnterContent(); true } else false
            }
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocused() }
        // focusedScale 1f stops the Surface adding its own focus scale on top of tileScale, and the
        // transparent colours leave the inner Box as the only fill.
        Surface(onClick = onEnterContent, modifier = tileSurfaceModifier.then(if (active) Modifier.border(TILE_FOCUS_BORDER_DP.dp, c.onAccent, CircleShape) else Modifier), colors = ClickableSurfaceDefaults.colors(containerColor = Color.Transparent, contentColor = Color.White, focusedContainerColor = Color.Transparent, focusedContentColor = Color.White, pressedContainerColor = Color.Transparent, pressedContentColor = Color.White), scale = ClickableSurfaceDefaults.scale(focusedScale = 1f), shape = ClickableSurfaceDefaults.shape(CircleShape)) {
            if (filled != null) {
                Box(Modifier.fillMaxSize().background(filled, CircleShape), contentAlignment = Alignment.Center) { if (kidsWord != null) Icon(kidsWord, navLabel, Modifier.size(KIDS_WORD_W_DP.dp, KIDS_WORD_H_DP.dp), Color.White) else Icon(tileIcon, navLabel, Modifier.size(NAV_ICON_DP.dp), Color.White) }
            } else Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Dark resting tiles composite an opaque panel scrim behind the masked fill.
                if (style.dark) Box(Modifier.fillMaxSize().background(panelBrush(style.copy(opacity = 1f)), CircleShape))
                // Offscreen layer: a translucent white circle with the icon knocked out of it.
                Box(Modifier.fillMaxSize().semantics { contentDescription = navLabel }
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        // The fill that the icon is cut out of; at rest it is 38% white.
                        drawCircle(Color.White.copy(alpha = TILE_REST_WHITE_ALPHA))
                        // The icon is drawn into a DstOut layer, so it cuts a hole in the fill.
                        val p = Paint(); p.blendMode = BlendMode.DstOut
                        // Everything drawn until restore() is merged with DstOut, which erases the
                        // white circle where the icon is opaque; it relies on the Offscreen
                        // strategy so that only this layer is cut, not the panel behind it.
                        drawContext.canvas.saveLayer(Rect(Offset.Zero, size), p)
                        if (kidsWord != null) {
                            val wordW = KIDS_WORD_W_DP.dp.toPx()
                            // Derives the height from the dp aspect ratio, so the wordmark keeps
                            // its proportions at any density; at 2x, wordW is 132px and wordH is
                            // 27.106457 * 132 / 66 ≈ 54.2px.
                            val wordH = KIDS_WORD_H_DP * wordW / KIDS_WORD_W_DP
                            val dx = ((size.width - wordW) / 2f)
                            val dy = ((size.height - wordH) / 2f)
                            // The wordmark offset is rounded to whole pixels, and the finally
                            // block undoes exactly the same rounded amounts, so the canvas returns
                            // to its original origin.
                            drawContext.transform.translate(dx.roundToInt().toFloat(), dy.roundToInt().toFloat())
                            try { with(kidsWord) { draw(Size(wordW, wordH)) } } finally { drawContext.transform.translate(-dx.roundToInt().toFloat(), -dy.roundToInt().toFloat()) }
                        } else {
                            val px = NAV_ICON_DP.dp.toPx()
                            val dx = (size.width - px) / 2f
                            val dy = (size.height - px) / 2f
                            drawContext.transform.translate(dx, dy)
                            try { with(tileIcon) { draw(Size(px, px)) } } finally { drawContext.transform.translate(-dx, -dy) }
                        }
                        // Pairs with saveLayer above; without it the DstOut layer would stay open
                        // for later drawing.
                        drawContext.canvas.restore()
                    })
            }
        }
        // The tile scales about its centre, so its bottom edge drops by half the growth; the label
        // moves by the same amount to keep its gap. At 1.06 on a 104dp tile, that is 0.06 * 52 ≈
        // 3.1dp.
        Text(navLabel, color = if (active) c.onAccent else c.onAccent.copy(alpha = REST_LABEL_ALPHA), maxLines = 1, style = MaterialTheme.typography.labelMedium.copy(shadow = tvxPanelTextShadow), modifier = Modifier.graphicsLayer { translationY = (tileScale - 1f) * (NAV_TILE_DP.dp.toPx() / 2f) })
    }
}
/**
 * Profile name and, when available, the formatted subscription expiry date.
 */
@Composable

private fun BarAccount(profileName: String?, account: Account?, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(TvxSpacing.xs)) {
        Row(horizontalArrangement = Arrangement.spacedBy(TvxSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(R.drawable.ic_account), null, Modifier.size(ACCOUNT_ICON_DP.dp), ACCOUNT_COLOR)
            // Falls back to the generic profile label when no profile name is given.
            Text(profileName ?: stringResource(R.string.label_profile), color = ACCOUNT_COLOR, maxLines = 1, style = MaterialTheme.typography.labelLarge.copy(shadow = tvxPanelTextShadow))
        }

        // The expiry line appears only when expiresAt is present; if formatting fails, the line is
        // omitted instead of throwing.
        account?.expiresAt?.let { instant ->
            runCatching { EXPIRY_FORMAT.format(instant) }.getOrNull()?.let { date ->
                Text(stringResource(R.string.subscription_expires_on, date), color = ACCOUNT_COLOR.copy(alpha = 0.75f), maxLines = 1, style = MaterialTheme.typography.labelSmall.copy(shadow = tvxPanelTextShadow))
            }
        }
    }
}
