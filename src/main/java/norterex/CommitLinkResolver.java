/*
 * Maps markdown link targets to application links. A target starting with "#" becomes a
 * selectCommit link, and every other target resolves to null.
 */
package norterex;

import com.miratra.sc.markdown.LinkResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitLinkResolver
  implements LinkResolver
{
  /**
   * This is the only instance, since the constructor is private.
   */
  public static final CommitLinkResolver INSTANCE = new CommitLinkResolver();
  
  private CommitLinkResolver() {}
  
  @Override
  @Nullable
  public String resolve(@NotNull String paramString)
  {
    if (paramString == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramString.startsWith("#")) {
      return "norterex://selectCommit?" + paramString;
    }
    if (paramString.startsWith("@")) {
      return null;
    }
    return null;
  }
}
