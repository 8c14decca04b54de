// Stand-in for the FlyVerify SDK's login-page settings, which no registry serves.
// The stand-in shows no page, so the settings are only kept by name.
package cn.fly.verify.datatype

class UiSettings(val values: Map<String, Any>) {
    class Builder {
        private val v = HashMap<String, Any>()
        private fun put(key: String, value: Any) = apply { v[key] = value }

        fun setImmersiveTheme(b: Boolean) = put("immersiveTheme", b)
        fun setNeedFitsSystemWindow(b: Boolean) = put("needFitsSystemWindow", b)
        fun setBackgroundImgId(id: Int) = put("backgroundImgId", id)
        fun setNavCloseImgId(id: Int) = put("navCloseImgId", id)
        fun setLogoImgId(id: Int) = put("logoImgId", id)
        fun setLogoWidth(id: Int) = put("logoWidth", id)
        fun setLogoHeight(id: Int) = put("logoHeight", id)
        fun setNumberSizeId(id: Int) = put("numberSizeId", id)
        fun setNumberBold(b: Boolean) = put("numberBold", b)
        fun setAgreementTextSize(id: Int) = put("agreementTextSize", id)
        fun setLogoOffsetY(id: Int) = put("logoOffsetY", id)
        fun setNumberOffsetY(id: Int) = put("numberOffsetY", id)
        fun setSwitchAccOffsetY(id: Int) = put("switchAccOffsetY", id)
        fun setLoginBtnOffsetY(id: Int) = put("loginBtnOffsetY", id)
        fun setAgreementOffsetY(id: Int) = put("agreementOffsetY", id)
        fun setLoginBtnImgId(id: Int) = put("loginBtnImgId", id)
        fun setSwitchAccText(s: String) = put("switchAccText", s)
        fun setLoginBtnTextId(id: Int) = put("loginBtnTextId", id)
        fun setCheckboxScaleX(f: Float) = put("checkboxScaleX", f)
        fun setCheckboxScaleY(f: Float) = put("checkboxScaleY", f)
        fun setCheckboxImgId(id: Int) = put("checkboxImgId", id)
        fun setAgreementTextStart(s: String) = put("agreementTextStart", s)
        fun setAgreementColorId(id: Int) = put("agreementColorId", id)
        fun setCusAgreementNameId1(id: Int) = put("cusAgreementNameId1", id)
        fun setCusAgreementUrl1(s: String) = put("cusAgreementUrl1", s)
        fun setCusAgreementNameId2(id: Int) = put("cusAgreementNameId2", id)
        fun setCusAgreementUrl2(s: String) = put("cusAgreementUrl2", s)
        fun setAgreementPageCloseImg(id: Int) = put("agreementPageCloseImg", id)
        fun build() = UiSettings(v.toMap())
    }
}
