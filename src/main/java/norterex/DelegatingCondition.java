package norterex;

/**
 * Adapts a {@link CancellationToken} to a {@link StopCondition}.
 */
public final class DelegatingCondition implements StopCondition {
  private final CancellationToken delegate;

  public DelegatingCondition(CancellationToken delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean isEnabled() {
    return delegate.isCancelled();
  }
}
