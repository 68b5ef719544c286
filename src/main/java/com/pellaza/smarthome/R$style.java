package com.pellaza.smarthome;

public final class R$style {

public static final int SplashScreen=0x7f050000;
}
