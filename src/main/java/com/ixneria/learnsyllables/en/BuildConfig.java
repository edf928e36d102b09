package com.ixneria.learnsyllables.en;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
