package com.ixneria.learnsyllables.en;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int black = 0x7f050000;
	}

	public static final class drawable {
		public static final int background = 0x7f020000;
		public static final int background_start_screen = 0x7f020001;
		public static final int background_sylaba = 0x7f020002;
		public static final int box_na_sylaby_100 = 0x7f020003;
		public static final int button_close = 0x7f020004;
		public static final int button_facebook = 0x7f020005;
		public static final int button_help = 0x7f020006;
		public static final int button_letter = 0x7f020007;
		public static final int button_letters_lowercase = 0x7f020008;
		public static final int button_letters_uppercase = 0x7f020009;
		public static final int button_play = 0x7f02000a;
		public static final int button_play_gray = 0x7f02000b;
		public static final int button_play_small = 0x7f02000c;
		public static final int button_rateme = 0x7f02000d;
		public static final int button_settings1 = 0x7f02000e;
		public static final int button_settings2 = 0x7f02000f;
		public static final int button_sound_off = 0x7f020010;
		public static final int button_sound_on = 0x7f020011;
		public static final int cage_closed = 0x7f020012;
		public static final int cage_opened = 0x7f020013;
		public static final int cage_opened_animation = 0x7f020014;
		public static final int cloud1 = 0x7f020015;
		public static final int cloud2 = 0x7f020016;
		public static final int glow_effect0 = 0x7f020017;
		public static final int glow_effect1 = 0x7f020018;
		public static final int glow_effect2 = 0x7f020019;
		public static final int glow_effect3 = 0x7f02001a;
		public static final int glow_effect4 = 0x7f02001b;
		public static final int glow_effect5 = 0x7f02001c;
		public static final int glow_effect6 = 0x7f02001d;
		public static final int glow_effect7 = 0x7f02001e;
		public static final int glow_effect8 = 0x7f02001f;
		public static final int glow_effect9 = 0x7f020020;
		public static final int hidden_closed_bobr = 0x7f020021;
		public static final int hidden_closed_kaczka = 0x7f020022;
		public static final int hidden_closed_krowa = 0x7f020023;
		public static final int hidden_closed_lisek = 0x7f020024;
		public static final int hidden_closed_mis = 0x7f020025;
		public static final int hidden_closed_panda = 0x7f020026;
		public static final int hidden_closed_pingwin = 0x7f020027;
		public static final int hidden_closed_renifer = 0x7f020028;
		public static final int hidden_closed_slon = 0x7f020029;
		public static final int hidden_closed_smok = 0x7f02002a;
		public static final int hidden_closed_swinka = 0x7f02002b;
		public static final int hidden_closed_wiewiorka = 0x7f02002c;
		public static final int hidden_opened_bobr = 0x7f02002d;
		public static final int hidden_opened_kaczka = 0x7f02002e;
		public static final int hidden_opened_krowa = 0x7f02002f;
		public static final int hidden_opened_lisek = 0x7f020030;
		public static final int hidden_opened_mis = 0x7f020031;
		public static final int hidden_opened_panda = 0x7f020032;
		public static final int hidden_opened_pingwin = 0x7f020033;
		public static final int hidden_opened_renifer = 0x7f020034;
		public static final int hidden_opened_slon = 0x7f020035;
		public static final int hidden_opened_smok = 0x7f020036;
		public static final int hidden_opened_swinka = 0x7f020037;
		public static final int hidden_opened_wiewiorka = 0x7f020038;
		public static final int ic_launcher = 0x7f020039;
		public static final int icon = 0x7f02003a;
		public static final int padlock_closed = 0x7f02003b;
		public static final int padlock_full_screen_closed = 0x7f02003c;
		public static final int padlock_full_screen_mid = 0x7f02003d;
		public static final int padlock_full_screen_opened = 0x7f02003e;
		public static final int padlock_opened = 0x7f02003f;
		public static final int word_airplane = 0x7f020040;
		public static final int word_balloon = 0x7f020041;
		public static final int word_bicycle = 0x7f020042;
		public static final int word_butterfly = 0x7f020043;
		public static final int word_chicken = 0x7f020044;
		public static final int word_crayons = 0x7f020045;
		public static final int word_dolly = 0x7f020046;
		public static final int word_duckling = 0x7f020047;
		public static final int word_factory = 0x7f020048;
		public static final int word_football = 0x7f020049;
		public static final int word_giraffe = 0x7f02004a;
		public static final int word_glasses = 0x7f02004b;
		public static final int word_guitar = 0x7f02004c;
		public static final int word_hippo = 0x7f02004d;
		public static final int word_hourglass = 0x7f02004e;
		public static final int word_kitten = 0x7f02004f;
		public static final int word_koala = 0x7f020050;
		public static final int word_lemons = 0x7f020051;
		public static final int word_lollipop = 0x7f020052;
		public static final int word_microphone = 0x7f020053;
		public static final int word_monkey = 0x7f020054;
		public static final int word_motorcar = 0x7f020055;
		public static final int word_needle = 0x7f020056;
		public static final int word_parrot = 0x7f020057;
		public static final int word_pony = 0x7f020058;
		public static final int word_puppy = 0x7f020059;
		public static final int word_rainbow = 0x7f02005a;
		public static final int word_sailboat = 0x7f02005b;
		public static final int word_seagull = 0x7f02005c;
		public static final int word_shovel = 0x7f02005d;
		public static final int word_strawberry = 0x7f02005e;
		public static final int word_sunflower = 0x7f02005f;
		public static final int word_tiger = 0x7f020060;
		public static final int word_tulip = 0x7f020061;
		public static final int word_zebra = 0x7f020062;
	}

	public static final class dimen {
		public static final int padding_large = 0x7f070002;
		public static final int padding_medium = 0x7f070001;
		public static final int padding_small = 0x7f070000;
	}

	public static final class id {
		public static final int LinearLayout1 = 0x7f0a0000;
		public static final int menu_settings = 0x7f0a0001;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
	}

	public static final class menu {
		public static final int activity_main = 0x7f090000;
	}

	public static final class raw {
		public static final int cage_open = 0x7f040000;
		public static final int dropped_correct = 0x7f040001;
		public static final int dropped_wrong = 0x7f040002;
		public static final int game_success = 0x7f040003;
	}

	public static final class string {
		public static final int app_name = 0x7f060008;
		public static final int com_crashlytics_android_build_id = 0x7f060000;
		public static final int confirm_back_again = 0x7f06000c;
		public static final int confirm_back_exit = 0x7f06000b;
		public static final int emailAddress = 0x7f060001;
		public static final int emailMessage = 0x7f060003;
		public static final int emailSend = 0x7f060004;
		public static final int emailSubject = 0x7f060002;
		public static final int infoScreenText = 0x7f06000e;
		public static final int menu_settings = 0x7f060009;
		public static final int message_save_animals = 0x7f06000d;
		public static final int shareLink = 0x7f060005;
		public static final int shareMessage = 0x7f060006;
		public static final int shareSend = 0x7f060007;
		public static final int title_activity_main = 0x7f06000a;
	}

	public static final class style {
		public static final int AppTheme = 0x7f080000;
	}
}
