package com.pellaza.smarthome;

public final class R$layout {
    public static final int background=0x7f030000;
    public static final int splashscreen=0x7f030001;
}
