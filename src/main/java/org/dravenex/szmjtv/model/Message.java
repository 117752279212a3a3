package org.dravenex.szmjtv.model;

/**
 * Immutable holder for one string, which may be null.
 */
public final class Message
{
    private final String message;

    public Message(String str)
    {
        super();
        message = str;
    }

    public final String getMessage()
    {
        return message;
    }
}
