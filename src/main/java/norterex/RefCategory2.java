package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class RefCategory2 implements RefKey {
  public static final RefCategory2 COMMITS = new RefCategory2("Commits", "commits://", false);
  public static final RefCategory2 FEATURES = new RefCategory2("Features", "flow-features://", false);
  public static final RefCategory2 HOTFIXES = new RefCategory2("Hotfixes", "flow-hotfixes://", false);
  public static final RefCategory2 RELEASES = new RefCategory2("Releases", "flow-releases://", false);
  public static final RefCategory2 SUPPORTS = new RefCategory2("Supports", "flow-supports://", false);
  public static final RefCategory2 INSIGNIFICANT_MERGES = new RefCategory2("Insignificant Merges", "insignificant-merges://", false);
  public static final RefCategory2 LOCAL_BRANCHES = new RefCategory2("Local Branches", "local-branches://", false);
  public static final RefCategory2 RECYCLABLE_COMMITS = new RefCategory2("Recyclable Commits", "lost-heads://", false);
  public static final RefCategory2 META_REFS = new RefCategory2("Meta Refs", "meta-refs://", false);
  public static final RefCategory2 OTHER_REFS = new RefCategory2("Other Refs", "others://", false);
  /**
   * The only built-in category whose stash flag is true; RootSelectorModel.updateTree puts keys
   * with this flag into its stash set.
   */
  public static final RefCategory2 STASHES = new RefCategory2("Stashes", "stashes://", true);
  public static final RefCategory2 LOCAL_TAGS = new RefCategory2("Local Tags", "local-tags://", false);

  private final String name;
  private final String url;
  private final boolean stashCategory;

  /**
   * A category created here with a built-in location equals that constant, whatever name or flag
   * it is given.
   */
  public static RefCategory2 create(@NotNull String name, @NotNull String url, boolean stashCategory) {
    return new RefCategory2(name, url, stashCategory);
  }

  private RefCategory2(@NotNull String name, @NotNull String url, boolean stashCategory) {
    this.name = name;
    this.url = url;
    this.stashCategory = stashCategory;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getLocation() {
    return this.url;
  }

  @Override
  public final String toString() {
    return this.getLocation();
  }

  @Override
  public final int hashCode() {
    // Only the location is hashed, matching equals; two categories that differ only in name
    // collide on purpose.
    return this.url.hashCode();
  }

  @Override
  public final boolean equals(Object other) {
    // The exact class is compared, so an instance of a subclass never equals a RefCategory2, even
    // with the same location.
    if(other != null && other.getClass() == this.getClass()) {
      RefCategory2 y = (RefCategory2)other;
      return Objects.equals(this.url, y.url);
    }

    return false;
  }

  public boolean isStashCategory() {
    return this.stashCategory;
  }
}
