/*
 * Rebuilds the pull request group and each branch entry's details from the owner's branch browser,
 * then ends the browser's refresh. Under this runnable's lock, updateEntries fills the entry list
 * and a map from branch entry to details; the group gets the entries, then each branch its
 * details.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PullRequestGroupRefresh implements Runnable {
 final RefCatalog request;
 final HostingPlugin owner;

 PullRequestGroupRefresh(HostingPlugin owner, RefCatalog request) {
   this.owner = owner;
   this.request = request;
 }

 public void run() {
  synchronized(this) {
    final List branches = this.owner.branchBrowser.getBranchEntries();
    List children = this.owner.branchBrowser.getChildren();
    ArrayList entries = new ArrayList();
    Map byBranch = new HashMap();
    this.owner.updateEntries(this.request, children, entries, byBranch);
    this.owner.pullRequestsGroup.replace(entries);
      for (Object b : branches) {
        final BranchListEntry branch = (BranchListEntry) b;
         final List details = (List) byBranch.get(branch);
         // A branch with no entry in the map gets an empty list, never null.
         branch.addDetails(details != null ? details : Collections.emptyList(), this.owner.itemClass);
      }
   }

   this.owner.branchBrowser.endRefresh();
 }
}
