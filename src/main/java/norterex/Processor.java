/*
 * Boolean callback applied to a target with string groups, values and an invert flag.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Processor {
  boolean process(@NotNull Object target, String[][] groups, @NotNull List values, boolean invert);
}
