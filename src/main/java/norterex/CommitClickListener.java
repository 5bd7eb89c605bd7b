package norterex;

public interface CommitClickListener
  {
  
  public void handleCommitClicked( ObjectId2 id );
  }
