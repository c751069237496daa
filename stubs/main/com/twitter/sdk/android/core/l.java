// Stand-in for the Twitter Kit's Result `l` (the kit can't be had here).
package com.twitter.sdk.android.core;

public class l<T> {
    public final T data;

    public l(T data) {
        this.data = data;
    }
}
