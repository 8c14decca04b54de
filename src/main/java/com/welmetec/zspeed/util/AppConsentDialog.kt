/*
 * Draws a full-screen consent prompt. A dimmed backdrop holds a white card with a title, a
 * paragraph in which two bracketed agreement names can be tapped, and two buttons. The paragraph
 * is built once as an annotated string: the name ranges are styled blue and tagged "link" with the
 * values "tos" and "privacy". A tap turns its character offset back into that value and passes it
 * to onOpenAgreement. The buttons only forward to onDisagree and onAgree, and the dialog keeps no
 * state or visibility of its own, so the caller decides whether to keep composing it after a
 * choice.
 */
package com.welmetec.zspeed.util

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All behaviour comes from the three callbacks. onOpenAgreement receives only the annotation
 * value, "tos" or "privacy", never the visible text.
 */
@Composable
fun AppConsentDialog(onAgree: () -> Unit, onDisagree: () -> Unit, onOpenAgreement: (String) -> Unit) {
    // The full-size box paints a translucent black fill over whatever lies behind it and centres
    // the card within it.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x99000000)),
        contentAlignment = Alignment.Center
    ) {
        // Padding is applied before fillMaxWidth, so the card spans the screen width minus 24 dp
        // on each side.
        Surface(
            modifier = Modifier.padding(24.dp).fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "感谢您选择Z加速！",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF232323),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 6.dp, bottom = 12.dp)
                )

                val plainText = remember {
                    buildAnnotatedString {
                        fun link(tag: String, text: String) {}
                        append("我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后，即可开始使用我们的产品和服务。")
                    }
                }

                // remember has no keys, so the styled text is built once and then reused on every
                // recomposition. The click handler below reads annotations from this same
                // instance.
                val annotatedText = remember {
                    buildAnnotatedString {
                        val fullText = "我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后，即可开始使用我们的产品和服务。"
                        val tosKeyword = "《用户协议》"
                        val ppKeyword = "《隐私政策》"
                        // indexOf finds only the first occurrence of each keyword. A keyword that
                        // is absent gives -1, and the guards below then leave that name unstyled
                        // rather than passing a negative range.
                        val tosStart = fullText.indexOf(tosKeyword)
                        val ppStart = fullText.indexOf(ppKeyword)
                        append(fullText)
                        if (tosStart >= 0) {
                            // Style and annotation cover the same range, from the keyword's index
                            // to that index plus its length. Each keyword is 6 characters,
                            // brackets included, so the whole bracketed name turns blue and
                            // tappable.
                            addStyle(
                                style = SpanStyle(color = Color(0xFF3D7BFF), fontWeight = FontWeight.SemiBold),
                                start = tosStart,
                                end = tosStart + tosKeyword.length
                            )
                            addStringAnnotation(
                                tag = "link",
                                annotation = "tos",
                                start = tosStart,
                                end = tosStart + tosKeyword.length
                            )
                        }
                        if (ppStart >= 0) {
                            addStyle(
                                style = SpanStyle(color = Color(0xFF3D7BFF), fontWeight = FontWeight.SemiBold),
                                start = ppStart,
                                end = ppStart + ppKeyword.length
                            )
                            // This annotation uses the same "link" tag as the first one, so one
                            // click handler serves both names. Only the annotation value tells
                            // them apart.
                            addStringAnnotation(
                                tag = "link",
                                annotation = "privacy",
                                start = ppStart,
                                end = ppStart + ppKeyword.length
                            )
                        }
                    }
                }

                // copy keeps every other attribute of the surrounding text style and overrides
                // only colour, size, alignment and line height.
                val textStyle = LocalTextStyle.current.copy(
                    color = Color(0xFF5E5E5E), fontSize = 14.sp, textAlign = TextAlign.Start, lineHeight = 20.sp
                )
                // onClick receives the offset of the tapped character. Querying with start and end
                // both equal to that offset returns annotations whose range covers it, and
                // firstOrNull takes one. For example, an offset of tosStart + 2 lies inside the
                // terms range, so onOpenAgreement("tos") is called. A tap outside both names finds
                // nothing and does nothing.
                ClickableText(
                    text = annotatedText,
                    style = textStyle,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp),
                    onClick = { offset ->
                        val ann = annotatedText.getStringAnnotations(tag = "link", start = offset, end = offset)
                            .firstOrNull()
                        ann?.let { onOpenAgreement(it.item) }
                    }
                )

                // Both buttons carry weight(1f), so they split equally the width left after the 12
                // dp spacer.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    // clip comes before background and clickable, so both the fill and the touch
                    // feedback follow the 22 dp corners. With a 44 dp height, those corners make a
                    // fully rounded pill.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                            .clip(RoundedCornerShape(22.dp))
                            .background(Color(0xFFEDEDED))
                            .clickable { onDisagree() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = "不同意", color = Color(0xFF9B9B9B), fontSize = 16.sp)
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // The agree button repeats the same shape, but its fill is a horizontal
                    // gradient that starts from the same blue used for the link text.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                            .clip(RoundedCornerShape(22.dp))
                            .background(Brush.horizontalGradient(listOf(Color(0xFF3D7BFF), Color(0xFF40C9FF))))
                            .clickable { onAgree() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = "同意", color = Color.White, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}
