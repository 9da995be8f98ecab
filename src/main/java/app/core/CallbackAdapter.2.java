package app.core;

public final class CallbackAdapter implements AdEventCallback {
  private final AdHost owner;

  public CallbackAdapter(AdHost owner) {
    this.owner = owner;
  }

  /**
   * Each trigger passes null to the owner's update. Release does nothing.
   */
  @Override
  public final void onTriggered() {
    this.owner.update(null);
  }

  @Override
  public final void onReleased() {}
}
