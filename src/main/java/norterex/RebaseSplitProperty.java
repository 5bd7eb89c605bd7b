/*
 * Boolean setting rebase.split.use2Commits, default true. RebaseSession reads it once, and split
 * sessions use it to decide whether to add a SplitCommitStep.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class RebaseSplitProperty extends @QPropDescB( key = "rebase.split.use2Commits", def = true, desc = "If `true`, the Split Commits command will try to apply the same commit again after having stopped for modification. That way one can remove all local changes that should not go into the first commit." ) BooleanProperty
{
}
