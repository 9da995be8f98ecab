package app.core;

/** Reason of a view obstruction. */
public enum ObstructionReason {

  /** Obstruction is due to video controls. */
  VIDEO_CONTROLS,

  /** Obstruction is close ad. */
  CLOSE_AD,

  /** The area is not visible. */
  NOT_VISIBLE,

  /** Other reason. */
  OTHER,
}
