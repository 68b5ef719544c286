package com.pellaza.smarthome;

public final class R$string {
    public static final int ext_app_name=0x7f040000;
}
