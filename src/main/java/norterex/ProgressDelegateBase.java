/*
 * Progress listener that forwards to a delegate and carries its own cancellation flag. update is
 * handed to Resolver.runOnEdt, while setText calls the delegate directly on the calling thread.
 * dispose marks the flag cancelled; finish clears it, resets it and clears the text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ProgressDelegateBase implements Disposable, Cancellable, ProgressListener {

  private final ScheduledCancellation cancelFlag;
  private final ProgressListener delegate;

  protected ProgressDelegateBase(@NotNull final ProgressListener delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.cancelFlag = new ScheduledCancellation(true);
    this.delegate = delegate;
  }

  public abstract boolean isDisposed();

  @Override
  public void dispose() {
    setCancelled(true);
  }

  @Override
  public void update(final long value, final long maxValue) {
    Resolver.runOnEdt(() -> delegate.update(value, maxValue), this);
  }

  @Override
  public void setText(final String text) {
    delegate.setText(text);
  }

  @Override
  public void finish() {
    setCancelled(false);
    cancelFlag.reset();
    // Goes through setText, so the delegate receives null as the cleared text.
    setText(null);
  }

  @Override
  public boolean isCancelled() {
    return cancelFlag.isCancelled();
  }

  @Override
  public void setCancelled(final boolean value) {
    cancelFlag.setCancelled(value);
  }
}
