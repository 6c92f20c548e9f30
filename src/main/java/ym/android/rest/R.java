package ym.android.rest;

public final class R
{
    private R(){}
}
