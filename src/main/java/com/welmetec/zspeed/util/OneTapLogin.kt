/*
 * Wraps the callback-based FlyVerify one-tap phone verification in suspend functions that return a
 * Result instead of throwing. startFlyVerify only uses whatever UI settings are already set. The
 * first successful preVerifySuspend is what applies configureFlyVerifyUi and then sets
 * ConsentPrefs.oneTapLogin. While that flag reads true, later pre-verifies skip the UI setup.
 */
package com.welmetec.zspeed.util

import cn.fly.verify.FlyVerify
import cn.fly.verify.PreVerifyCallback
import cn.fly.verify.VerifyCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.datatype.UiSettings
import cn.fly.verify.datatype.VerifyResult
import com.welmetec.zspeed.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the verification page reports an outcome. onComplete yields the VerifyResult. SDK
 * errors, user cancellation and choosing another login method all become failures, and callers
 * tell the last two apart by the messages user_canceled and other_login.
 */
suspend fun startFlyVerify(): Result<VerifyResult> {
    return suspendCancellableCoroutine { cont ->
        FlyVerify.verify(object : VerifyCallback() {
            override fun onComplete(verifyResult: VerifyResult) {
                cont.resume(Result.success(verifyResult))
            }

            override fun onFailure(e: VerifyException) {
                cont.resume(Result.failure(e))
            }

            override fun onUserCanceled() {
                cont.resume(Result.failure(Exception("user_canceled")))
            }

            override fun onOtherLogin() {
                cont.resume(Result.failure(Exception("other_login")))
            }
        })
    }
}

suspend fun preVerifySuspend(): Result<Unit> {
    return suspendCancellableCoroutine { cont ->
        FlyVerify.preVerify(object : PreVerifyCallback() {
            override fun onComplete(data: Void?) {
                // The flag gates UI setup, so setUiSettings runs only on a success where the flag
                // was still false. After that, successes just resume.
                if (!ConsentPrefs.oneTapLogin) {
                    configureFlyVerifyUi()
                    ConsentPrefs.oneTapLogin = true
                }
                cont.resume(Result.success(Unit))
            }

            override fun onFailure(e: VerifyException) {
                cont.resume(Result.failure(e))
            }
        })
    }
}

/**
 * Builds the one-tap page look. Sizes and offsets are passed as dimen resource ids, the checkbox
 * is drawn at 1.5 times scale, and the two custom agreement links point at HTML pages bundled in
 * the app's assets.
 */
fun configureFlyVerifyUi() {
    val uiSettings = UiSettings.Builder()
        .setImmersiveTheme(true)
        .setNeedFitsSystemWindow(true)
        .setBackgroundImgId(R.drawable.one_tap_bg)
        .setNavCloseImgId(R.drawable.ic_arrow_back)
        .setLogoImgId(R.mipmap.one_tap_login_bg)
        .setLogoWidth(R.dimen.fly_verify_demo_logo_width)
        .setLogoHeight(R.dimen.fly_verify_demo_logo_width)
        .setNumberSizeId(R.dimen.fly_verify_demo_text_size_m)
        .setAgreementTextSize(R.dimen.fly_verify_demo_text_size_s)
        .setLogoOffsetY(R.dimen.fly_verify_demo_logo_offset_y_customize)
        .setNumberOffsetY(R.dimen.fly_verify_demo_common_50)
        .setSwitchAccOffsetY(R.dimen.fly_verify_demo_common_100)
        .setLoginBtnOffsetY(R.dimen.fly_verify_demo_login_btn_offset_y_customize)
        .setAgreementOffsetY(R.dimen.fly_verify_demo_agreement_offset_y_customize)
        .setLoginBtnImgId(R.drawable.bg_one_tap_btn)
        .setSwitchAccText("其他方式登录")
        .setLoginBtnTextId(R.string.fly_verify_demo_login)
        .setCheckboxScaleX(1.5f)
        .setCheckboxScaleY(1.5f)
        .setCheckboxImgId(R.drawable.btn_checkbox_circle)
        .setAgreementTextStart("使用手机号码一键登录即代表同意")
        .setAgreementColorId(R.color.fly_verify_demo_main_color)
        .setCusAgreementNameId1(R.string.fly_verify_demo_customize_agreement_name_1)
        .setCusAgreementUrl1("file:///android_asset/user_agreement.html")
        .setAgreementPageCloseImg(R.drawable.ic_arrow_back)
        .setCusAgreementNameId2(R.string.fly_verify_demo_customize_agreement_name_2)
        .setCusAgreementUrl2("file:///android_asset/privacy_policy.html")
        .setNumberBold(true)
        .build()
    FlyVerify.setUiSettings(uiSettings)
}
