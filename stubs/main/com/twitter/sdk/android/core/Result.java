// Stand-in for the Twitter Kit's Result (the kit can't be had here).
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
