package com.pellaza.smarthome;

public final class R {
}
