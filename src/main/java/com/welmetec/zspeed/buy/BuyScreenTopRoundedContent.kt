package com.welmetec.zspeed.buy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Selection, device count and the tab index are held as caller-owned MutableState, so changes
 * here are seen by the caller and recompose it.
 */
class BuyScreenTopRoundedContent(
    private val plans: List<VipPlan>,
    private val selectedPlan: MutableState<Long>,
    private val count: MutableState<Int>,
    private val tabIndex: MutableState<Int>
) {

    @Composable
    fun ColumnScope.Content() {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            contentPadding = PaddingValues(horizontal = 1.dp)
        ) {
            items(plans.size) { index ->
                val plan = plans[index]
                // Selection is matched by plan id rather than index, so reordering plans keeps the
                // same card highlighted; if no id matches, no card is selected.
                val isSelected = plan.id == selectedPlan.value
                VipPlanCard(
                    plan = plan,
                    selected = isSelected,
                    onClick = { selectedPlan.value = plan.id }
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The stepper writes its new value straight back into the shared count state and receives
        // the current tab index as its third argument.
        DeviceStepper(count.value, { count.value = it }, tabIndex.value)
    }
}
