/*
 * Combines several log visitors into one. accept and onChange go to every visitor in the order
 * given, and the two lookups answer with the first visitor that finds something.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompositeLogVisitor
  implements LogVisitor
{
  private final List<? extends LogVisitor> filters;

  public CompositeLogVisitor(LogVisitor... visitors)
  {
    // Arrays.asList keeps the given order, which decides whose answer findRef and findCommit
    // return first.
    this.filters = Arrays.asList(visitors);
  }

  @Override
  public boolean accept(@NotNull RootSelection rootSelection, @NotNull LoadTarget commitSelection, @NotNull ClientSession session, boolean ancestrySelected) throws ApiException3
  {
    boolean result = false;

    for (LogVisitor filter : filters)
    {
      // The |= does not short-circuit, so every filter runs even after one has accepted. The
      // result so far is passed as the last argument.
      result |= filter.accept(rootSelection, commitSelection, session, result);
    }

    return result;
  }

  @Override
  public void onChange(@NotNull RootSelection rootSelection, @NotNull CommitGraph graph)
  {
    for (LogVisitor filter : filters)
    {
      filter.onChange(rootSelection, graph);
    }
  }

  @Override
  @Nullable
  public RefKey findRef(@NotNull BranchRef ref)
  {
    for (LogVisitor filter : filters)
    {
      RefKey found = filter.findRef(ref);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  @Override
  @Nullable
  public RefCategory2 findCommit(@NotNull RefGroupKey key)
  {
    for (LogVisitor filter : filters)
    {
      RefCategory2 found = filter.findCommit(key);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }
}
