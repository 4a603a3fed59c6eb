package kr.co.dravitia.GleeBook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
