package com.galtetia.login;

/**
 * The registration and two-factor screens' name for a {@link LockableView}.
 */
public interface Lockable extends LockableView {
}
