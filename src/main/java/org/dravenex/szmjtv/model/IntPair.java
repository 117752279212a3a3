package org.dravenex.szmjtv.model;

/**
 * Immutable pair of ints; new IntPair(1, 2) gives getFirst() 2 and getSecond() 1.
 */
public final class IntPair
{
    private final int first;

    private final int second;

    public IntPair(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    // The getters return the constructor arguments in swapped order.
    public final int getFirst()
    {
        return second;
    }

    public final int getSecond()
    {
        return first;
    }
}
