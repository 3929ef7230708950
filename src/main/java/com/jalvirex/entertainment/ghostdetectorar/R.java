package com.jalvirex.entertainment.ghostdetectorar;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int frame=0x7f020000;
        public static final int frameblock=0x7f020001;
        public static final int ghost_1=0x7f020002;
        public static final int ghost_2=0x7f020003;
        public static final int ghost_3=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int ic_more_apps=0x7f020006;
        public static final int ic_no_ads=0x7f020007;
        public static final int ic_sound=0x7f020008;
        public static final int ic_target=0x7f020009;
    }
    public static final class id {
        public static final int adView=0x7f070000;
        public static final int camera_view=0x7f070001;
        public static final int ghost_overlay=0x7f070002;
        public static final int radar_view=0x7f070003;
        public static final int no_ads=0x7f070004;
        public static final int more_apps=0x7f070005;
        public static final int sound=0x7f070006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class raw {
        public static final int back_music=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int admob_publisher_id=0x7f050001;
        public static final int flurry_id=0x7f050002;
        public static final int no_ads=0x7f050003;
        public static final int more_apps=0x7f050004;
        public static final int rate_ask_text=0x7f050005;
        public static final int rate=0x7f050006;
        public static final int remind_me_later=0x7f050007;
        public static final int dont_remind=0x7f050008;
        public static final int sound=0x7f050009;
    }
}
