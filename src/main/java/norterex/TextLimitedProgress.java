/*
 * Forwards each update and then compares the new fraction with the last, cross-multiplied to avoid
 * division; values start at 0 of 1.
 */
package norterex;

/**
 * Progress listener that fails when the reported progress goes backwards.
 */
final class TextLimitedProgress implements ProgressListener {

  private long largestValue;
  private long largestMaxValue;
  final ProgressListener delegate;

  TextLimitedProgress(final ProgressListener delegate) {
    this.delegate = delegate;
    this.largestMaxValue = 1;
  }

  @Override
  public void update(final long value, final long maxValue) {
    delegate.update(value, maxValue);
    // Example: last 2 of 4, now 1 of 4 gives 4 < 8 and throws, after the delegate already saw it
    // and without storing the new values.
    if (value * largestMaxValue < largestValue * maxValue) {
      throw new ApiException("value=" + value + ", largestMaxValue=" + largestMaxValue + ", largestValue=" + largestValue + ", maxValue=" + maxValue);
    }
    largestValue = value;
    largestMaxValue = maxValue;
  }

  @Override
  public void setText(final String text) {
    delegate.setText(text);
  }
}
