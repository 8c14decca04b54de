package com.welmetec.zspeed.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetec.zspeed.R
import com.welmetec.zspeed.network.OrderRecord
import com.welmetec.zspeed.util.formatTimestamp

@Composable
fun OrderHistoryScreen(orderList: List<OrderRecord>, popProfile: () -> Unit) {
    PageScaffold("购买记录", popProfile) {
        if (orderList.isEmpty()) {
            // 空列表占位
            Column(
                Modifier.fillMaxWidth().padding(top = 120.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(R.mipmap.order_emty), contentDescription = null, modifier = Modifier.size(160.dp))
                Spacer(Modifier.height(12.dp))
                Text("暂无购买记录", color = Color(0xFF98A2B3), fontSize = 14.sp)
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(orderList) { order -> OrderItem(order) }
            }
        }
    }
}

@Composable
private fun OrderItem(order: OrderRecord) {
    val status = when (order.status) {
        0 -> "待支付"
        1 -> "已支付"
        else -> "已取消"
    }
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                order.body,
                modifier = Modifier.weight(1f),
                color = Color(0xFF2B2F36),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Text(status, color = Color(0xFF2A74FF), fontSize = 14.sp)
        }
        Spacer(Modifier.height(8.dp))
        Text("订单号：${order.id}", color = Color(0xFF98A2B3), fontSize = 13.sp)
        Text("下单时间：${formatTimestamp(order.createTime)}", color = Color(0xFF98A2B3), fontSize = 13.sp)
    }
}
