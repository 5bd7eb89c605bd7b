/*
 * Callback that receives the object id of a clicked commit.
 */
package norterex;

public interface CommitClickListener
  {
  
  public void handleCommitClicked( GitObjectId id );
  }
