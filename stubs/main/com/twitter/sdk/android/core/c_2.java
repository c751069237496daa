// Stand-in for the Twitter Kit's Callback `c_2` (the kit can't be had here): d on success, c on
// failure.
package com.twitter.sdk.android.core;

public abstract class c_2<T> {
    public abstract void d(l<T> result);

    public abstract void c(v exception);
}
