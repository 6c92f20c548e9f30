package ym.android.cache;

public final class R {

    private R() {}
}
