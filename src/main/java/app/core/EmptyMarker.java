package app.core;

/**
 * A class with no fields or methods of its own.
 * No fields or behaviour; an instance carries only its type.
 * Declares no members; only the type itself exists.
 * This declares no members and is final, so it cannot be extended.
 * Has no members, so instances carry no state.
 */
public final class EmptyMarker
{
    public EmptyMarker()
    {
    }
}
