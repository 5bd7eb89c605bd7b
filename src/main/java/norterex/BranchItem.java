/*
 * Holds one ref together with flags for whether it is the head, hidden and a tag, and answers
 * questions about it by asking the ref or the flags. The static filterRefs picks refs out of a
 * list of these items by kind and by the given flags. Equality uses the ref and the head flag.
 * Hashing uses the ref alone, so two items that differ only in the head flag land in the same
 * bucket but stay unequal.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchItem extends Item2
  {
  @SuppressWarnings( "SameParameterValue" )
  @NotNull
  public static List<BranchRef2> filterRefs(
    @NotNull List<BranchItem> items,
    boolean allowRemote, boolean allowHidden, boolean allowLocal, boolean allowTags,
    boolean allowOnlyTags, @Nullable BranchRef2 exclude )
    {
    // At least one kind must be allowed; otherwise no ref could ever pass.
    Assertions.requireTrue( allowRemote || allowLocal || allowTags );

    List<BranchRef2> result = new ArrayList<>( items.size() );

    for ( BranchItem item : items )
      {
      // With allowOnlyTags the item's own tag flag decides, not the ref's kind.
      if ( allowOnlyTags && !item.tag )
        continue;

      BranchRef2 ref = item.ref;

      // The ref is skipped when it equals exclude; a null exclude skips nothing.
      if ( exclude != null && Objects.equals( exclude, ref ) )
        continue;

      // The kinds are tried in order remote, local, tag, and a ref goes into the first branch it
      // matches. A remote ref that is the head and not allowed by allowHidden is therefore
      // dropped, even if it would also count as local or a tag.
      if ( allowRemote && ref.isRemote() )
        {
        if ( allowHidden || !item.head )
          result.add( ref );
        }
      else if ( allowLocal && ref.isLocal( true ) )
        {
        result.add( ref );
        }
      else if ( allowTags && ref.isTag() )
        {
        result.add( ref );
        }
      }

    return result;
    }

  private final boolean head;
  private final BranchRef2 ref;
  /**
   * Holds the isHidden constructor argument and is what isHidden returns.
   */
  private final boolean remote;
  private final boolean tag;

  public BranchItem( @NotNull BranchRef2 ref, boolean head, boolean isHidden, boolean isTag )
    {
    this.ref = ref;
    this.head = head;
    this.remote = isHidden;
    this.tag = isTag;
    }

  @Override
  public boolean isHead()
    {
    return head;
    }

  @Override
  public boolean isHeadFlag()
    {
    return head;
    }

  @Override
  public boolean isTagRef()
    {
    return ref.isTag();
    }

  @Override
  public boolean isTag()
    {
    // Returns the flag given at construction, while isTagRef asks the ref itself; the two can
    // differ.
    return tag;
    }

  @Override
  @NotNull
  public String getName()
    {
    return ref.getName();
    }

  @Override
  @NotNull
  public String getShortName()
    {
    return ref.getShortName();
    }

  // the text shown for the ref (its short name)
  @NotNull
  public String getLabel()
    {
    return getShortName();
    }

  @Override
  public boolean equals( Object obj )
    {
    if ( obj == null || obj.getClass() != getClass() )
      return false;

    BranchItem other = (BranchItem) obj;

    // Both ref and head must match. Objects of a subclass never count as equal because of the
    // exact class check above.
    return Objects.equals( ref, other.ref ) && head == other.head;
    }

  @Override
  public int hashCode()
    {
    // Only the ref is hashed, which stays consistent with equals because equal items always share
    // an equal ref.
    return ref.hashCode();
    }

  @Override
  public String toString()
    {
    return ref.toString() + "(head=" + head + ")";
    }

  // the ref as the branch the flow and file commands work with
  @NotNull
  public Branch getBranch()
    {
    return Branch.of( ref.getName() );
    }

  @NotNull
  public BranchRef2 getRef()
    {
    return ref;
    }

  public boolean isLocalBranch()
    {
    return ref.isLocal( true );
    }

  public boolean isRemoteBranch()
    {
    return ref.isRemote();
    }

  public boolean isHidden()
    {
    return remote;
    }

  }
