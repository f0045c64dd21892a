package com.velnelin.analogclocklivewallpaper7pro;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int gradient_b = 0x7f020000;
        public static final int gradient_g = 0x7f020001;
        public static final int gradient_r = 0x7f020002;
        public static final int image0 = 0x7f020003;
        public static final int image1 = 0x7f020004;
        public static final int image2 = 0x7f020005;
        public static final int image3 = 0x7f020006;
    }
    public static final class id {
        public static final int btn = 0x7f080002;
        public static final int center = 0x7f080005;
        public static final int clock = 0x7f080017;
        public static final int gradient = 0x7f080008;
        public static final int image = 0x7f08000f;
        public static final int image0 = 0x7f080010;
        public static final int image1 = 0x7f080011;
        public static final int image2 = 0x7f080012;
        public static final int image3 = 0x7f080013;
        public static final int image_view_main = 0x7f080001;
        public static final int logo_text = 0x7f080018;
        public static final int main = 0x7f080003;
        public static final int main_layout = 0x7f080000;
        public static final int map = 0x7f080004;
        public static final int ok = 0x7f08001d;
        public static final int on = 0x7f080015;
        public static final int preset = 0x7f080007;
        public static final int radio_group = 0x7f08000d;
        public static final int scroll_view = 0x7f08000c;
        public static final int seekBarB = 0x7f08000b;
        public static final int seekBarG = 0x7f08000a;
        public static final int seekBarR = 0x7f080009;
        public static final int seekBarSize = 0x7f080014;
        public static final int select = 0x7f08000e;
        public static final int set_as_wallpaper = 0x7f08001f;
        public static final int settings = 0x7f08001e;
        public static final int show_date = 0x7f080019;
        public static final int show_day_of_week = 0x7f08001b;
        public static final int show_digital_clock = 0x7f08001c;
        public static final int show_month = 0x7f08001a;
        public static final int textView = 0x7f080006;
        public static final int time_zone = 0x7f080016;
    }
    public static final class layout {
        public static final int main = 0x7f040000;
        public static final int pref_align = 0x7f040001;
        public static final int pref_color = 0x7f040002;
        public static final int pref_font = 0x7f040003;
        public static final int pref_image = 0x7f040004;
        public static final int pref_size = 0x7f040005;
        public static final int pref_time_zone = 0x7f040006;
        public static final int widget = 0x7f040007;
        public static final int widget_configure = 0x7f040008;
    }
    public static final class menu {
        public static final int main = 0x7f070000;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class string {
        public static final int android_wear = 0x7f060000;
        public static final int custom_time_zone = 0x7f060001;
        public static final int image_for_back = 0x7f060002;
        public static final int keep_screen_on = 0x7f060003;
        public static final int keep_screen_on_sum = 0x7f060004;
        public static final int on = 0x7f060005;
        public static final int pref_align = 0x7f060006;
        public static final int pref_color_back = 0x7f060007;
        public static final int pref_color_gradient = 0x7f060008;
        public static final int pref_color_primary = 0x7f060009;
        public static final int pref_color_secondary = 0x7f06000a;
        public static final int pref_date = 0x7f06000b;
        public static final int pref_day = 0x7f06000c;
        public static final int pref_digital_clock = 0x7f06000d;
        public static final int pref_font = 0x7f06000e;
        public static final int pref_gradient_style = 0x7f06000f;
        public static final int pref_logo_text = 0x7f060010;
        public static final int pref_month = 0x7f060011;
        public static final int pref_second_arrow = 0x7f060012;
        public static final int pref_size = 0x7f060013;
        public static final int select = 0x7f060014;
        public static final int set_as_wallpaper = 0x7f060015;
        public static final int settings = 0x7f060016;
        public static final int android_wear_pack = 0x7f060017;
        public static final int app_name = 0x7f060018;
        public static final int author = 0x7f060019;
        public static final int pref_center = 0x7f06001a;
    }
    public static final class xml {
        public static final int preferences = 0x7f050000;
        public static final int wallpaper = 0x7f050001;
        public static final int widget_provider = 0x7f050002;
    }
}
