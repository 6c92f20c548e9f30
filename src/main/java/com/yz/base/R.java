package com.yz.base;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static int typeface = 2130969732;
	}

	public static final class styleable {
		private styleable() {
		}

		public static int[] RobotoButton = {
			2130969732
		};
		public static int RobotoButton_typeface = 0;

		public static int[] RobotoTextView = {
			2130969732
		};
		public static int RobotoTextView_typeface = 0;
	}

	public static final class string {
		private string() {
		}

		public static int app_name = 2131820578;
		public static int facebook_app_id = 2131820646;
		public static int font_Bold = 2131820656;
		public static int font_DroidSerif_Regular = 2131820657;
		public static int font_GeosansLight = 2131820658;
		public static int font_Light = 2131820659;
		public static int font_Medium = 2131820660;
		public static int font_Regular = 2131820661;
		public static int font_Thin = 2131820662;
	}

	public static final class array {
		private array() {
		}

		public static int fonts_names = 2130903043;
	}

	public static final class dimen {
		private dimen() {
		}

		public static int margin_10 = 2131165753;
		public static int margin_12 = 2131165754;
		public static int margin_14 = 2131165755;
		public static int margin_15 = 2131165756;
		public static int margin_16 = 2131165757;
		public static int margin_17 = 2131165758;
		public static int margin_18 = 2131165759;
		public static int margin_2 = 2131165760;
		public static int margin_20 = 2131165761;
		public static int margin_22 = 2131165762;
		public static int margin_24 = 2131165763;
		public static int margin_26 = 2131165764;
		public static int margin_28 = 2131165765;
		public static int margin_30 = 2131165766;
		public static int margin_32 = 2131165767;
		public static int margin_36 = 2131165768;
		public static int margin_4 = 2131165769;
		public static int margin_42 = 2131165770;
		public static int margin_44 = 2131165771;
		public static int margin_46 = 2131165772;
		public static int margin_48 = 2131165773;
		public static int margin_5 = 2131165774;
		public static int margin_50 = 2131165775;
		public static int margin_52 = 2131165776;
		public static int margin_56 = 2131165777;
		public static int margin_6 = 2131165778;
		public static int margin_64 = 2131165779;
		public static int margin_66 = 2131165780;
		public static int margin_72 = 2131165781;
		public static int margin_8 = 2131165782;
		public static int margin_82 = 2131165783;
		public static int margin_86 = 2131165784;
		public static int tv_size_10 = 2131166047;
		public static int tv_size_12 = 2131166048;
		public static int tv_size_14 = 2131166049;
		public static int tv_size_16 = 2131166050;
		public static int tv_size_18 = 2131166051;
		public static int tv_size_20 = 2131166052;
	}

	public static final class color {
		private color() {
		}

		public static int black = 2131099681;
		public static int black_1f = 2131099683;
		public static int black_20_transparent = 2131099684;
		public static int black_30_transparent = 2131099685;
		public static int black_333333 = 2131099686;
		public static int black_40_transparent = 2131099687;
		public static int black_666666 = 2131099692;
		public static int black_999999 = 2131099693;
		public static int gray_a4a4a4 = 2131099799;
		public static int gray_a5a5a5 = 2131099800;
		public static int transparent = 2131100489;
		public static int transparent_30 = 2131100490;
		public static int transparent_99 = 2131100491;
		public static int white = 2131100492;
	}

	public static final class layout {
		private layout() {
		}

		public static int vpv = 2131492996;
	}

	public static final class id {
		private id() {
		}

		public static int player_view = 2131296610;
		public static int tag_countdown_timer = 2131296692;
		public static int whirl_ad_action = 2131296751;
		public static int whirl_ad_choice_container = 2131296752;
		public static int whirl_ad_desc = 2131296753;
		public static int whirl_ad_icon = 2131296754;
		public static int whirl_ad_image = 2131296755;
		public static int whirl_ad_mediaview = 2131296756;
		public static int whirl_ad_title = 2131296757;
	}
}
