package com.pellaza.smarthome;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int left_arrow=0x7f020001;
        public static final int navleft=0x7f020002;
        public static final int navleftdown=0x7f020003;
        public static final int navleftup=0x7f020004;
        public static final int navright=0x7f020005;
        public static final int navrightdown=0x7f020006;
        public static final int navrightup=0x7f020007;
        public static final int navtableft=0x7f020008;
        public static final int navtableftdown=0x7f020009;
        public static final int navtableftdownsel=0x7f02000a;
        public static final int navtableftup=0x7f02000b;
        public static final int navtableftupsel=0x7f02000c;
        public static final int navtabmid=0x7f02000d;
        public static final int navtabmiddown=0x7f02000e;
        public static final int navtabmiddownsel=0x7f02000f;
        public static final int navtabmidup=0x7f020010;
        public static final int navtabmidupsel=0x7f020011;
        public static final int navtabright=0x7f020012;
        public static final int navtabrightdown=0x7f020013;
        public static final int navtabrightdownsel=0x7f020014;
        public static final int navtabrightup=0x7f020015;
        public static final int navtabrightupsel=0x7f020016;
        public static final int splash=0x7f020017;
    }
    public static final class id {
        public static final int imageView1=0x7f060000;
    }
    public static final class layout {
        public static final int background=0x7f030000;
        public static final int splashscreen=0x7f030001;
    }
    public static final class string {
        public static final int ext_app_name=0x7f040000;
    }
    public static final class style {
        public static final int SplashScreen=0x7f050000;
    }
}
