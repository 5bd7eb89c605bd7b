/*
 * Contract for turning one raw list into another using a context. Progress is reported through the
 * callback and cancellation through the token, and either IOException or CalculationException may
 * be thrown.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ListCalculator {
  List calculate(
      @NotNull List input,
      @NotNull CalculationContext context,
      @NotNull ProgressCallback progressListener,
      @NotNull CancellationToken cancellation)
          throws IOException, CalculationException;
}
