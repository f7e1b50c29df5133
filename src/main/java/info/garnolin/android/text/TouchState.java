package info.garnolin.android.text;

public class TouchState {

  /**
   * Volatile so a write on one thread is seen by reads on other threads.
   */
  private volatile boolean enabled = false;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

}
