package com.welmetec.zspeed;

public final class R {
	private R() {}
	public static final class color {
		private color() {}

		public static int black = 2131034150;
		public static int fly_verify_demo_main_color = 2131034169;
		public static int purple_200 = 2131034264;
		public static int purple_500 = 2131034265;
		public static int purple_700 = 2131034266;
		public static int teal_200 = 2131034279;
		public static int teal_700 = 2131034280;
		public static int transparent = 2131034283;
		public static int white = 2131034286;
	}
	public static final class dimen {
		private dimen() {}

		public static int fly_verify_demo_agreement_offset_y_customize = 2131099761;
		public static int fly_verify_demo_common_100 = 2131099762;
		public static int fly_verify_demo_common_50 = 2131099763;
		public static int fly_verify_demo_login_btn_offset_y_customize = 2131099764;
		public static int fly_verify_demo_logo_height = 2131099765;
		public static int fly_verify_demo_logo_offset_y_customize = 2131099766;
		public static int fly_verify_demo_logo_width = 2131099767;
		public static int fly_verify_demo_text_size_m = 2131099768;
		public static int fly_verify_demo_text_size_s = 2131099769;
	}
	public static final class drawable {
		private drawable() {}

		public static int app_icon = 2131165267;
		public static int banner = 2131165268;
		public static int banner2 = 2131165269;
		public static int bg_one_tap_btn = 2131165271;
		public static int btn_checkbox_circle = 2131165274;
		public static int checkbox_circle_checked = 2131165281;
		public static int checkbox_circle_unchecked = 2131165282;
		public static int ic_arrow_back = 2131165297;
		public static int ic_check_white_12 = 2131165304;
		public static int one_tap_bg = 2131165507;
		public static int profile_bg = 2131165508;
	}
	public static final class mipmap {
		private mipmap() {}

		public static int about_icon = 2131492864;
		public static int bg = 2131492866;
		public static int buy = 2131492867;
		public static int buy_selected = 2131492868;
		public static int cart_icon = 2131492869;
		public static int cert_dialog = 2131492870;
		public static int cert_fail = 2131492871;
		public static int cert_icon = 2131492872;
		public static int cert_success = 2131492873;
		public static int device = 2131492874;
		public static int device_icon = 2131492875;
		public static int guest_icon = 2131492876;
		public static int help_icon = 2131492877;
		public static int ic_ai = 2131492878;
		public static int ic_alipay = 2131492879;
		public static int ic_multi = 2131492880;
		public static int ic_node = 2131492881;
		public static int ic_service = 2131492882;
		public static int ic_unbox = 2131492883;
		public static int ic_wechat = 2131492884;
		public static int icon = 2131492885;
		public static int one_tap_login_bg = 2131492886;
		public static int online_device = 2131492887;
		public static int order_emty = 2131492888;
		public static int person = 2131492889;
		public static int person_selected = 2131492890;
		public static int server_card = 2131492891;
		public static int user_icon = 2131492892;
		public static int vip_tag = 2131492893;
	}
	public static final class string {
		private string() {}

		public static int app_name = 2131624025;
		public static int fly_verify_demo_customize_agreement_name_1 = 2131624042;
		public static int fly_verify_demo_customize_agreement_name_2 = 2131624043;
		public static int fly_verify_demo_login = 2131624044;
	}
	public static final class style {
		private style() {}

		public static int Theme_Zspeed = 2131689785;
	}
	public static final class xml {
		private xml() {}

		public static int file_paths = 2131820544;
	}
}
