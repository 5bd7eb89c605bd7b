/*
 * Page handler that turns each JSON item it receives into a RepositoryReference, resolved against
 * the parent source's owner URL. It appends each one to a list that the caller supplies and reads
 * afterwards.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class RepositoryListBuilder
  extends PageHandler {
  final List results;
  final ListingSource parent;

  RepositoryListBuilder(ListingSource parent, List results) {
    this.parent = parent;
    this.results = results;
  }

  @Override
  public void handleItem(JSONObject list) {
    RepositoryReference entry = PullRequestCommentService.parseReference(list, parent.owner.getUrl());
    results.add(entry);
  }
}
