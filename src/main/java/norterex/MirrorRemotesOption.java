/*
 * Boolean option, false by default and also read under an alternate key, that keeps refs of mirror
 * remotes when BranchTracking collects refs.
 */
package norterex;

import com.miratra.core.prop.QBooleanProp;
import com.miratra.core.prop.QPropDescB;

final class MirrorRemotesOption
extends @QPropDescB(key="journal.includeMirrorRemotes", def=false, alternates="pushableCommits.includeMirrorRemotes", desc="Usually, secondary remotes which have `mirror` set to `true` in the `.git\\/config` are not interesting from the perspective of which commits are pushable and hence are ignored. Set this option to `true` to have these remotes honored as well.") QBooleanProp {
}
