/*
 * Boolean setting rebase.disablePreserveMerges, default false; RebaseRunner reads it once, at
 * class load, to force merge preservation off.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class DisablePreserveMergesProperty extends @QPropDescB(key = "rebase.disablePreserveMerges", def = false, desc = "Set this option to `true` to skip `--preserve-merges` option even if NorteRex has detected that one of the commits to rebase is a merge commit.") BooleanProperty {
}
