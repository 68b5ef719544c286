package com.pellaza.smarthome;

public final class R$id {
    public static final int imageView1=0x7f060000;
}
