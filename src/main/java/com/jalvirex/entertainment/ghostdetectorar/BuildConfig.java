package com.jalvirex.entertainment.ghostdetectorar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
