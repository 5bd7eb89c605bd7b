package norterex;

import java.io.File;

public interface RepositoryInProgressHandler {

  RepositoryInProgressHandler DUMMY = new RepositoryInProgressHandler() {
    public boolean handleRepositoryInProgress(File dir) {
      return true;
    }
  };

  /**
   * Called for working trees which have an operation in progress.
   *
   * @param dir The Git working directory.
   * @return true, if working copy ready for refresh.
   */
  boolean handleRepositoryInProgress(File dir);

}
