/*
 * String property holding the comma-separated order of the six Git-Flow branch categories used to
 * rank Log commits. A second key is accepted as an alternate. BranchPriorityCalculator falls back
 * to the default when the value does not name every category.
 */
package norterex;

import com.miratra.core.prop.QPropDescS;

final class LogBranchOrderProp
  extends com.miratra.core.prop.@QPropDescS(
  key = "log.branchOrder",
  alternates = "log.branchPriorities",
  def = "develop,feature,release,master,hotfix,support",
  desc =
    "Use this option to change the order of the Git-Flow branch categories in the Log. The order is specified " +
      "using a comma-separated list of following branch categories where every category must occur exactly once in " +
      "the list:\n\n"
      + "`develop,feature,release,master,hotfix,support`"
) StringProperty
{
}
