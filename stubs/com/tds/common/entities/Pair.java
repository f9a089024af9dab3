// Stand-in for the TapTap SDK v3 pair entity (com.tds.common.entities.Pair): two values.
package com.tds.common.entities;

public class Pair<F, S> {

    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }
}
