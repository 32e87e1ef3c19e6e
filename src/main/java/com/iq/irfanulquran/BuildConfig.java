package com.iq.irfanulquran;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
