/*
 * Renders a line-selection screen: a top bar with three tabs, a search field, and a two-pane body
 * whose left column lists province groups and whose right column lists their servers. LineScreen
 * derives the shown groups from the selected tab and from the favorites and history flows of
 * LineStorage, then keeps a flat key list, built by buildRightKeyList, in the same order as the
 * right list's rows. That key list joins the panes: left clicks look up a province header in it,
 * scrolling maps the first visible index back to a province, and scrollToMatchCityOrNode turns a
 * search hit into a row index to scroll to. On tab 0, servers are grouped by a city name cut from
 * each nodeName and are shown only for cities marked expanded in a state map shared with the
 * search.
 */
package com.welmetec.zspeed.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R
import com.welmetec.zspeed.util.LineStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds all screen state itself; callers supply only the data and the two callbacks.
 */
@Composable
fun LineScreen(
    provinces: List<ProvinceServers>,
    onServerClick: (ServerItem) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val rightListState = rememberLazyListState()
    // Starts on the first province's area, or an empty string when provinces is empty. It drives
    // the left highlight and is changed by left clicks, by scrolling and by search hits.
    var selectedProvince by remember { mutableStateOf(provinces.firstOrNull()?.area ?: "") }
    var selectedTab by remember { mutableStateOf(0) } // 0=全部 1=收藏 2=历史
    var searchText by remember { mutableStateOf(TextFieldValue("")) }
    val scope = rememberCoroutineScope()
    // Non-null while a scroll started by a left-column click is running; the scroll-follow effect
    // does nothing during that time.
    var manualScrollTarget by remember { mutableStateOf<String?>(null) }

    // Both flows are collected with empty starting values, so until the first emission no server
    // is marked as a favorite and the history tab shows an empty group.
    val favoritesState by LineStorage.favoritesFlow(context).collectAsState(initial = emptySet())
    val historyState by LineStorage.historyFlow(context).collectAsState(initial = emptyList())

    // 根据Tab决定要显示的 provinces and items
    val displayProvinces = remember(provinces, favoritesState, historyState,selectedTab) {
        when (selectedTab) {
            0 -> provinces
            // Keeps only provinces with at least one favorite server, each copied to hold just
            // those servers. Provinces without any are dropped, so this tab can have no groups at
            // all.
            1 -> provinces.mapNotNull { province ->
                val favItems = province.son.filter { it.nodeName in favoritesState }
                if (favItems.isNotEmpty()) province.copy(son = favItems) else null
            }

            2 -> {
                // Follows history order and takes the first server in any province with that
                // nodeName; names with no match are dropped. Everything goes into one group
                // labelled 最近连接.
                val historyList = historyState.mapNotNull { nodeName ->
                    provinces.flatMap { it.son }.find { it.nodeName == nodeName }
                }
                listOf(ProvinceServers("最近连接", historyList))
            }
            else -> provinces
        }
    }

    // expand state only used for city-grouped view (tab 0)
    val expanded = remember { mutableStateMapOf<String, Boolean>() }

    // This list has to mirror, index for index, the items the right LazyColumn emits, because its
    // indices are passed straight to animateScrollToItem. It is rebuilt when any city is expanded
    // or collapsed.
    val rightListKeys = remember(displayProvinces, selectedTab, expanded.toMap()) {
        // Example for tab 0: province A with city X expanded (two servers) and city Y collapsed
        // gives province-A, city-A::X, two node keys, then city-A::Y, which is five keys for five
        // rows.
        buildRightKeyList(displayProvinces, selectedTab, expanded)
    }

    // Restarts whenever the first visible index or the set of visible items changes, and walks
    // back from the first visible key to the nearest province header. With keys province-A,
    // city-A::X, node-A::X::n1, province-B and a first visible index of 2, the walk stops at index
    // 0 and selects A.
    LaunchedEffect(rightListState.firstVisibleItemIndex, rightListState.layoutInfo.visibleItemsInfo) {
        // 点击左侧省份触发的滚动期间不跟随更新
        if (manualScrollTarget == null) {
            val firstIndex = rightListState.firstVisibleItemIndex
            // Skips the walk when the index is outside the key list, for example when the list is
            // empty.
            if (firstIndex in rightListKeys.indices) {
                for (i in firstIndex downTo 0) {
                    if (rightListKeys[i].startsWith("province-")) {
                        selectedProvince = rightListKeys[i].removePrefix("province-")
                        break
                    }
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
    ) {
        // top bar
        TopBar(selectedTab, onTabSelected = { selectedTab = it }, onBack = onBack)

        // search bar
        SearchBar(searchText) { newText ->
            searchText = newText
            // Runs on every value change, including cursor or selection moves, since
            // TextFieldValue carries those as well. It uses the key list of the current
            // composition, which is built before any city this search expands.
            scrollToMatchCityOrNode(
                keyword = searchText.text,
                tab = selectedTab,
                provinces = displayProvinces,
                expandedMap = expanded,
                rightListKeys = rightListKeys,
                rightListState = rightListState,
                scope = scope
            ) { matchedProvince ->
                selectedProvince = matchedProvince
            }
        }

        Row(modifier = Modifier.fillMaxSize()) {
            // 左侧省级列表
            LazyColumn(
                modifier = Modifier
                    .width(80.dp)
                    .fillMaxHeight()
                    .background(Color(0xFFF7F8FA))
            ) {
                // Left entries reuse CityHeaderRow, so the selected province shows the collapse
                // arrow and every other province shows the expand arrow.
                items(displayProvinces) { p ->
                    CityHeaderRow(
                        name = p.area,
                        expanded = (selectedProvince == p.area),
                        onClick = {
                            selectedProvince = p.area
                            manualScrollTarget = p.area
                            scope.launch {
                                try {
                                    // 查找该省份在右侧列表中的位置
                                    val index = rightListKeys.indexOfFirst { it == provinceKey(p.area) }
                                    // A province missing from the key list gives -1 and no scroll,
                                    // but the finally block still clears the target.
                                    if (index >= 0) rightListState.animateScrollToItem(index)
                                } finally {
                                    // This is cleared only after the animation ends, finished or
                                    // cut short by a drag, so the scroll-follow effect does not
                                    // flicker the highlight through the provinces passed on the way.
                                    manualScrollTarget = null
                                }
                            }
                        }
                    )
                }
            }

            // 右侧节点列表
            if (selectedTab == 0) {
                // Rows are emitted in the order buildRightKeyList assumes for tab 0: the province
                // header, then for each city its header, then its servers only when that city is
                // expanded.
                LazyColumn(
                    state = rightListState,
                    modifier = Modifier.weight(1f).fillMaxHeight().background(Color.White)
                ) {
                    displayProvinces.forEach { p ->
                        item(key = provinceKey(p.area)) {
                            Text(
                                text = p.area,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        // Grouping is recomputed here with the same function as in
                        // buildRightKeyList, so both produce the same cities in the same order.
                        val cityGroups = groupServersByCity(p.son)
                        cityGroups.forEach { (cityName, items) ->
                            val cKey = cityKey(p.area, cityName)
                            item(key = cKey) {
                                // Tapping a city header flips its entry in expanded. A missing
                                // entry counts as collapsed, so the first tap expands the city.
                                CityHeaderRow(
                                    name = cityName,
                                    expanded = expanded[cKey] == true,
                                    onClick = { expanded[cKey] = expanded[cKey] != true }
                                )
                            }
                            if (expanded[cKey] == true) {
                                // The active flag is set on a copy only for display; a tap hands
                                // the original item to onServerClick.
                                items(items, key = { nodeKey(p.area, cityName, it.nodeName) }) { item ->
                                    ServerRow(item = item.copy(active = item.nodeName in favoritesState), onClick = { onServerClick(item) }, onInfoClick = ToggleFavoriteAction(scope, context, item))
                                }
                            }
                        }
                    }
                }
            } else {
                // 收藏或历史直接展示
                LazyColumn(
                    state = rightListState,
                    modifier = Modifier.weight(1f).fillMaxHeight().background(Color.White)
                ) {
                    // These rows have no keys, but they follow the non-tab-0 branch of
                    // buildRightKeyList: one header per group, then each of its servers in order.
                    displayProvinces.forEach { p ->
                        item {
                            Text(
                                text = p.area,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                        items(p.son) { item ->
                            ServerRow(item = item.copy(active = item.nodeName in favoritesState), onClick = { onServerClick(item) }, onInfoClick = ToggleFavoriteAction(scope, context, item))
                        }
                    }
                }
            }
        }
    }
}

/**
 * The tab row reports the tapped index, 0 to 2, through onTabSelected; the caller owns
 * selectedTab.
 */
@Composable
private fun TopBar(selectedTab: Int, onTabSelected: (Int) -> Unit, onBack: () -> Unit) {
    Column(modifier = Modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp)
                .background(Color.White),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                text = "线路选择",
                modifier = Modifier.weight(1f),
                color = Color(0xFF303133),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // Matches the 48dp width of the back IconButton so the weighted title is centred
            // across the whole bar.
            Spacer(Modifier.width(48.dp))
        }

        // underline tabs
        val tabs = listOf("全部", "收藏", "历史")
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            tabs.forEachIndexed { idx, title ->
                Column(
                    modifier = Modifier.clickable { onTabSelected(idx) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title,
                        color = if (selectedTab == idx) Color(0xFF3D7BFF) else Color(0xFF666666),
                        fontSize = 16.sp,
                        fontWeight = if (selectedTab == idx) FontWeight.Bold else FontWeight.Normal
                    )
                    // Unselected tabs get a spacer of the same 2dp height as the underline, so the
                    // titles don't shift vertically when the selection changes.
                    if (selectedTab == idx) {
                        Spacer(
                            Modifier
                                .height(2.dp)
                                .width(20.dp)
                                .background(Color(0xFF3D7BFF), RoundedCornerShape(1.dp))
                        )
                    } else {
                        Spacer(Modifier.height(2.dp))
                    }
                }
            }
        }
    }
}

/**
 * Stateless: the caller holds the query and receives every edit. The search icon has no click
 * handler, so searching happens only through edits.
 */
@Composable
private fun SearchBar(query: TextFieldValue, onQueryChange: (TextFieldValue) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xFFF5F7FA)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            singleLine = true,
            textStyle = LocalTextStyle.current.copy(color = Color(0xFF333333), fontSize = 14.sp),
            cursorBrush = SolidColor(Color(0xFF3D7BFF)),
            decorationBox = { inner ->
                if (query.text.isEmpty()) {
                    // The placeholder is drawn only while the text is empty, and inner() is still
                    // called so the input field and cursor remain.
                    Text("搜索服务器线路", color = Color(0xFF999999), fontSize = 14.sp)
                }
                inner()
            }
        )
        // 搜索按钮
        Column (Modifier.padding(end = 10.dp)){
            Icon(Icons.Outlined.Search, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFF3D7BFF))
        }
    }
}

/**
 * Used both for province entries in the left column and for city headers on the right; expanded
 * only chooses the arrow icon.
 */
@Composable
internal fun CityHeaderRow(name: String, expanded: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area of the row also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = 14.sp
        )
        Icon(
            imageVector = if (expanded) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.Gray
        )
    }
}

/**
 * The favorite icon has its own click handler for onInfoClick, separate from the row's onClick;
 * active chooses the icon's tint and its content description.
 */
@Composable
internal fun ServerRow(item: ServerItem, onClick: () -> Unit, onInfoClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.mipmap.ic_unbox),
            contentDescription = if (item.active) "取消收藏" else "加入收藏",
            modifier = Modifier
                .size(18.dp)
                .clickable { onInfoClick() },
            tint = if (item.active) Color(0xFFFF6600) else Color.LightGray
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = item.nodeName,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = 16.sp
        )
        // Any status string other than these three falls back to gray.
        val statusColor = when (item.status) {
            "一般" -> Color(0xFFEB3B3B)
            "优秀" -> Color(0xFF07C160)
            "良好" -> Color(0xFFFF8C00)
            else -> Color.Gray
        }
        Text(text = item.status, color = statusColor, fontSize = 14.sp)
    }
}

/**
 * Finds the first 市, else the first 区, else the first 县, and returns the name up to and including
 * it, provided it is not at position 0; e.g. 北京市朝阳区#1 gives 北京市. If none qualifies, it returns the
 * text before the first #, or the whole name if there is no #.
 */
private fun extractCity(nodeName: String): String {
    val suffixes = listOf("市", "区", "县")
    for (suf in suffixes) {
        val idx = nodeName.indexOf(suf)
        if (idx > 0) return nodeName.substring(0, idx + 1)
    }
    return nodeName.substringBefore("#")
}

/**
 * A linked map keeps cities in the order of their first server, which gives the right list, the
 * key list and the search one shared order; servers keep their input order inside each group.
 */
private fun groupServersByCity(nodes: List<ServerItem>): Map<String, List<ServerItem>> {
    val map = linkedMapOf<String, MutableList<ServerItem>>()
    for (n in nodes) {
        val city = extractCity(n.nodeName)
        map.getOrPut(city) { mutableListOf() }.add(n)
    }
    return map
}

/**
 * These prefixes are matched elsewhere: the scroll-follow effect looks for province- and the
 * search for other tabs looks for node-.
 */
internal fun provinceKey(area: String) = "province-$area"
private fun cityKey(area: String, city: String) = "city-$area::$city"
private fun nodeKey(area: String, city: String, nodeName: String) = "node-$area::$city::$nodeName"

// build flattened key list according to tab and expanded map (only for tab 0 honors city grouping)
private fun buildRightKeyList(
    provinces: List<ProvinceServers>,
    tab: Int,
    expandedMap: Map<String, Boolean>
): List<String> {
    // Entry i must be the key of row i in the right LazyColumn for the same tab and the same
    // expansion state, because callers scroll by these indices.
    val keys = mutableListOf<String>()
    if (tab == 0) {
        for (p in provinces) {
            keys += provinceKey(p.area)
            val cg = groupServersByCity(p.son)
            for ((cityName, items) in cg) {
                keys += cityKey(p.area, cityName)
                if (expandedMap[cityKey(p.area, cityName)] == true) {
                    for (n in items) {
                        keys += nodeKey(p.area, cityName, n.nodeName)
                    }
                }
            }
        }
    } else {
        // collection / history: flat list per province
        for (p in provinces) {
            keys += provinceKey(p.area)
            for (n in p.son) {
                // Outside tab 0 there is no city part, so this has the form "node-area::name". It
                // must match the keys built in scrollToMatchCityOrNode.
                keys += "node-${p.area}::${n.nodeName}"
            }
        }
    }
    return keys
}

// search scrolling logic: for tab 0 searches city and node, for others searches nodes
private fun scrollToMatchCityOrNode(
    keyword: String,
    tab: Int,
    provinces: List<ProvinceServers>,
    expandedMap: SnapshotStateMap<String, Boolean>,
    rightListKeys: List<String>,
    rightListState: LazyListState,
    scope: CoroutineScope,
    onProvinceMatch: (String) -> Unit
) {
    // A blank or whitespace-only keyword does nothing, so clearing the field leaves the scroll
    // position and expansion as they were.
    if (keyword.isBlank()) return

    if (tab == 0) {
        // first try city match, else node match
        for (p in provinces) {
            val cg = groupServersByCity(p.son)
            for ((cityName, items) in cg) {
                if (cityName.contains(keyword, ignoreCase = true)) {
                    // Writing to the snapshot map expands the city and triggers recomposition. The
                    // index below is read from the key list passed in, which was built before that
                    // change.
                    expandedMap[cityKey(p.area, cityName)] = true
                    onProvinceMatch(p.area)
                    val idx = rightListKeys.indexOf(cityKey(p.area, cityName))
                    if (idx >= 0) scope.launch { rightListState.animateScrollToItem(idx) }
                    return
                }
                // 匹配节点
                val matchedNode = items.find { it.nodeName.contains(keyword, ignoreCase = true) }
                if (matchedNode != null) {
                    expandedMap[cityKey(p.area, cityName)] = true
                    onProvinceMatch(p.area)
                    // The node's row follows its city header, whether or not the city was
                    // expanded when rightListKeys was built.
                    val idx = rightListKeys.indexOf(cityKey(p.area, cityName)) + 1 + items.indexOf(matchedNode)
                    // Example: keys province-A, city-A::X, city-A::Y with Y collapsed; a match on
                    // Y's second server gives 2 + 1 + 1 = 4, the row it takes once Y is expanded.
                    scope.launch { rightListState.animateScrollToItem(idx) }
                    return
                }
            }
        }
    } else {
        // node-only search for collection/history
        val keys = mutableListOf<String>()
        // Builds the same shape as the non-tab-0 branch of buildRightKeyList, so idx is a row
        // index in the right list.
        for (p in provinces) {
            keys += provinceKey(p.area)
            for (n in p.son) keys += "node-${p.area}::${n.nodeName}"
        }
        // The test is a case-insensitive substring match on the whole key text, which holds the
        // group label as well as the nodeName.
        val idx = keys.indexOfFirst { it.startsWith("node-") && it.contains(keyword, ignoreCase = true) }
        if (idx >= 0) {
            // update selected province to the province containing the node
            for (i in idx downTo 0) {
                if (keys[i].startsWith("province-")) {
                    val prov = keys[i].removePrefix("province-")
                    onProvinceMatch(prov)
                    break
                }
            }
            scope.launch { rightListState.animateScrollToItem(idx) }
        }
    }
}
