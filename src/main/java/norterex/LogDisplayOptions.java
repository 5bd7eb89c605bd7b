/*
 * Immutable set of switches for what the Log shows: hidden, local and remote refs, plus an
 * optional commit filter. The meta-ref flag is static and shared by all instances.
 */
package norterex;

import com.miratra.core.prop.QPropDescB;

import org.jetbrains.annotations.Nullable;

public class LogDisplayOptions
{
  /**
   * Read once when the class loads, so later changes to the property are not seen by this field.
   */
  public static final boolean showMetaRefs = new @QPropDescB(
    key = "log.showMetaRefs",
    def = false,
    desc = "Usually you don't want to see meta refs \\(.git\\/refs\\/meta\\) in the Log as they are only internally used by Git tools, like NorteRex. "
      + "Set to `true` to display them anyway."
  ) LogShowMetaRefsProp().getValue();

  private final boolean includeHidden;


  private final boolean includeLocal;


  private final boolean includeRemote;


  /**
   * Null when the options were built without a filter.
   */
  private final LogCommitFilter filter;


  /**
   * The parameters come in the order local, hidden, remote, which differs from the field order, so
   * callers must match positions carefully.
   */
  public LogDisplayOptions(
    boolean includeLocal,
    boolean includeHidden,
    boolean includeRemote,
    @Nullable LogCommitFilter filter) {
    this.includeLocal = includeLocal;
    this.includeHidden = includeHidden;
    this.includeRemote = includeRemote;
    this.filter = filter;
  }

  public boolean getIncludeHidden() {
    return includeHidden;
  }

  public boolean getIncludeLocal() {
    return includeLocal;
  }

  public boolean getIncludeRemote() {
    return includeRemote;
  }

  public boolean getShowMetaRefs()
  {
    return showMetaRefs;
  }

  @Nullable
  public LogCommitFilter getFilter()
  {
    return filter;
  }

}
