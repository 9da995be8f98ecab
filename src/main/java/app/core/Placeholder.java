package app.core;

/**
 * Has no members beyond the implicit default constructor.
 */
public class Placeholder {
}
