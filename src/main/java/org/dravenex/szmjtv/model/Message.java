/*
 * Immutable holder for one string, given back unchanged by getMessage; it may be null.
 */
package org.dravenex.szmjtv.model;

public final class Message
{
    private final String message;

    public Message(String message)
    {
        this.message = message;
    }

    public final String getMessage()
    {
        return message;
    }
}
