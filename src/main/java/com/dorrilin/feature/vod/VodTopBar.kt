package com.dorrilin.feature.vod

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.dorrilin.R
import com.dorrilin.core.designsystem.TvxMotion
import com.dorrilin.core.designsystem.TvxRadius
import com.dorrilin.core.designsystem.TvxSpacing
import com.dorrilin.core.designsystem.TvxTheme
import com.dorrilin.feature.home.HomeSection

/** Top bar height. */
val VOD_TOP_BAR_HEIGHT = 72.dp
/**
 * This horizontal inset keeps the bar's content clear of the screen edges.
 */
private val BAR_OVERSCAN_H = 32.dp

/**
 * List order is the left-to-right tab order and also the horizontal focus order.
 */
private val VOD_TABS = listOf(
    HomeSection.MOVIES, HomeSection.SERIES, HomeSection.KIDS, HomeSection.FAVORITES,
)

/** Per-tab identity colour; sections outside the VOD tabs fall back to blue. */
fun tabIdentityColor(section: HomeSection): Color = when (section) {
    HomeSection.MOVIES    -> Color(0xFFE50914)
    HomeSection.SERIES    -> Color(0xFF6D28D9)
    HomeSection.KIDS      -> Color(0xFFFFB300)
    HomeSection.FAVORITES -> Color(0xFFF51D00)
    else -> Color(0xFF007BFF)
}

/** Scale factor of a tab while it holds focus. */
private const val TAB_FOCUS_SCALE = 1.06f

/** Alpha of an unselected, unfocused tab's secondary text (0–1). */
private const val REST_LABEL_ALPHA = 0.68f

/**
 * Alpha of the search icon pill's background tint when focused. The resting fill
 * is 10 %; this step deepens it on focus so the pill visibly "lights".
 */
private const val PILL_FOCUS_BG_ALPHA = 0.20f

/** Collapsed-state search pill diameter. */
private val SEARCH_PILL = 44.dp

/** Expanded-state search field width — the unfold target of [VodTopBar]'s width animation. */
private val SEARCH_FIELD_W = 460.dp

/**
 * Opaque top bar for the TV VOD content page (Movies / Series / Kids / Favorites).
 * The four VOD tabs sit at the start of the row; when [showSearch] is set, a search entry
 * sits at the row's end and unfolds into a search field. [activeTabFocus] is attached to
 * the tab of the [current] section.
 */
@Composable
fun VodTopBar(
    current: HomeSection,
    activeTabFocus: FocusRequester,
    showSearch: Boolean,
    onSelectTab: (HomeSection) -> Unit,
    /** Fired when the collapsed search pill is activated. */
    onOpenSearch: () -> Unit,
    onDownToBody: () -> Unit,
    modifier: Modifier = Modifier,
    /** `true` → expanded search field; `false` → collapsed pill. */
    searchExpanded: Boolean = false,
    searchQuery: String = "",
    onQueryChange: (String) -> Unit = {},
    searchFocus: FocusRequester = remember { FocusRequester() },
    /** Focus target on the collapsed search pill. */
    searchEntryFocus: FocusRequester = remember { FocusRequester() },
    searchEnabled: Boolean = false,
    onSearchAction: () -> Unit = {},
) {
    // The background is applied before the padding, so the black fill spans the overscan insets
    // while tabs and search stay inside them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(VOD_TOP_BAR_HEIGHT)
            .background(VOLET_BG_BLACK)
            .focusGroup()
            .padding(horizontal = BAR_OVERSCAN_H),
        horizontalArrangement = Arrangement.spacedBy(TvxSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the current tab carries activeTabFocus, so the requester is attached to exactly one
        // node.
        VOD_TABS.forEach { tab ->
            VodTab(
                section = tab,
                selected = tab == current,
                focusRequester = if (tab == current) activeTabFocus else null,
                onSelect = { onSelectTab(tab) },
                onDown = onDownToBody,
            )
        }
        // Search unfolds inline at the row's end. Unallocated when search is disabled.
        if (showSearch) {
            // The weighted spacer takes all remaining width and pushes search to the end. Without
            // search, the tabs simply stay start-aligned.
            Spacer(Modifier.weight(1f))
            // Width tweens between pill and field; the content is aligned to the end.
            val searchWidth by animateDpAsState(
                targetValue = if (searchExpanded) SEARCH_FIELD_W else SEARCH_PILL,
                animationSpec = tween(durationMillis = TvxMotion.NORMAL, easing = TvxMotion.easing),
                label = "searchUnfold",
            )
            // The content is end-aligned, so the box grows leftward from the row's right edge.
            // When expanding, the field appears at 44 dp and widens to 460 dp over 250 ms, while
            // the Spacer absorbs the difference.
            Box(
                modifier = Modifier.width(searchWidth),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // The content swaps as soon as the flag flips; only the box width is animated.
                if (searchExpanded) {
                    CatalogSearchField(
                        query = searchQuery,
                        onQueryChange = onQueryChange,
                        placeholder = stringResource(R.string.search_movies_series_hint),
                        focusRequester = searchFocus,
                        canEnterResults = searchEnabled,
                        onEnterResults = onSearchAction,
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    SearchEntry(
                        focusRequester = searchEntryFocus,
                        onOpen = onOpenSearch,
                        onDown = onDownToBody,
                    )
                }
            }
        }
    }
}

/**
 * One VOD tab pill. On focus it fills with the tab's identity colour and scales up; the
 * selected tab without focus shows its label in the identity colour; the rest stay dim.
 */
@Composable
private fun VodTab(
    section: HomeSection,
    selected: Boolean,
    focusRequester: FocusRequester?,
    onSelect: () -> Unit,
    onDown: () -> Unit,
) {
    val colors = TvxTheme.colors
    val identity = tabIdentityColor(section)
    // This is updated only by onFocusChanged below, and it drives scale, fill, text colour and
    // weight.
    var focused by remember { mutableStateOf(false) }
    // Focus-scale: spring applied via graphicsLayer (no layout invalidation).
    val scale by animateFloatAsState(
        targetValue = if (focused) TAB_FOCUS_SCALE else 1f,
        animationSpec = spring(
            dampingRatio = 0.8f,
            stiffness = 400f,
        ),
        label = "vodTabScale",
    )
    // Label colour by state: focused tab → accent text on the identity pill; the
    // non-focused current tab → identity colour; unselected+unfocused → dimmed secondary text.
    // Semi-bold weight for the focused or selected tab.
    val contentColor = when {
        // Focus takes precedence over selection, so a focused current tab shows onAccent text on
        // its identity fill.
        focused  -> colors.onAccent
        selected -> identity
        else     -> colors.txtSecondary.copy(alpha = REST_LABEL_ALPHA)
    }
    // Modifier order matters. The graphicsLayer comes first, so the scale also covers the pill
    // background. The requester and onFocusChanged sit before focusable, so they attach to and
    // observe that focus target. Clip and background come before padding, so the pill includes the
    // padding.
    Box(
        modifier = Modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .onPreviewKeyEvent { e ->
                if (e.key == Key.DirectionDown && e.type == KeyEventType.KeyDown) {
                    // Down is caught in the preview pass and consumed, so default focus search
                    // never moves focus down from a tab; the body is reached only through
                    // onDownToBody.
                    onDown(); true
                } else {
                    false
                }
            }
            // OK / Enter key-up → select the section.
            .onKeyEvent { e ->
                if ((e.key == Key.DirectionCenter || e.key == Key.Enter) && e.type == KeyEventType.KeyUp) {
                    // Acting on key-up gives one selection per press, because a held key repeats
                    // only key-down events.
                    onSelect(); true
                } else {
                    // Left, right and other keys fall through unconsumed, so focus traversal
                    // inside the row's focus group still moves between tabs and the search entry.
                    false
                }
            }
            .clip(TvxRadius.pill)
            // Identity-coloured pill on focus, transparent otherwise.
            .background(
                if (focused) identity else Color.Transparent,
                TvxRadius.pill,
            )
            .padding(horizontal = TvxSpacing.lg, vertical = TvxSpacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(section.labelRes),
            color = contentColor,
            fontWeight = if (focused || selected) FontWeight.SemiBold else FontWeight.Normal,
            style = androidx.tv.material3.MaterialTheme.typography.titleSmall,
        )
    }
}

/**
 * The collapsed catalog search entry: a pill with a search icon whose tint deepens on focus,
 * driven by plain key handlers.
 */
@Composable
private fun SearchEntry(
    focusRequester: FocusRequester,
    onOpen: () -> Unit,
    onDown: () -> Unit,
) {
    val colors = TvxTheme.colors
    var focused by remember { mutableStateOf(false) }
    // The box's fixed size equals the collapsed Box width, so the pill fills it exactly when
    // collapsed.
    Box(
        modifier = Modifier
            .size(SEARCH_PILL)
            .focusRequester(focusRequester)
            .clip(TvxRadius.pill)
            .background(colors.onAccent.copy(alpha = if (focused) PILL_FOCUS_BG_ALPHA else 0.10f), TvxRadius.pill)
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .onPreviewKeyEvent { e ->
                if (e.key == Key.DirectionDown && e.type == KeyEventType.KeyDown) {
                    // Down is consumed here for the same reason as on the tabs, so it is routed to
                    // onDownToBody.
                    onDown(); true
                } else {
                    false
                }
            }
            // Activate on CENTER / ENTER key-up (consuming).
            .onKeyEvent { e ->
                if ((e.key == Key.DirectionCenter || e.key == Key.Enter) && e.type == KeyEventType.KeyUp) {
                    // Like tab selection, this fires once per press on key-up.
                    onOpen(); true
                } else {
                    false
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = stringResource(R.string.search_movie_hint),
            modifier = Modifier.size(24.dp),
            tint = colors.onAccent,
        )
    }
}
