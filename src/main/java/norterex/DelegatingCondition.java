package norterex;

/**
 * Adapts a {@link CancellationToken} to a {@link ProgressMonitor}.
 */
public final class DelegatingCondition implements ProgressMonitor {
  private final CancellationToken delegate;

  public DelegatingCondition(CancellationToken delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean isEnabled() {
    return delegate.isCancelled();
  }
}
