/*
 * Integer property with a minimum of one and a default of three, used as the pull request page
 * limit.
 */
package norterex;

import com.miratra.core.prop.QPropDescI;

final class PullRequestPageLimit
  extends com.miratra.core.prop.@QPropDescI(key="github.pullRequestPageLimit", min=1, def=3, desc="The number of pull requests to fetch from GitHub is limited by /pages/ (one page contains a couple of pull requests).") IntProperty {}
