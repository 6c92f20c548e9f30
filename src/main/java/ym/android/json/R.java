package ym.android.json;

public final class R {

    private R() {}
}
