/*
 * Runs after the save dialog. It reads the chosen target file and the saved flag, then submits a
 * SaveFileJob with the item, the repository and the command's refresh options to the command's
 * target.
 */
package norterex;

import java.io.File;

class SaveFileTask extends BackgroundAction
{
  SaveFileTask(SaveFileCommand owner, SaveFileDialog dialog, TreeDiff item, ProjectEntry2 repo)
  {
    this.owner = owner;
    this.dialog = dialog;
    this.item = item;
    this.repo = repo;
  }

  @Override
  protected void execute() {
    File file = this.dialog.getTargetFile();
    boolean saved = this.dialog.isSaved();
    this.owner.target.submit(new SaveFileJob(this.item, file, saved, this.repo, this.owner.log));
  }

  final SaveFileCommand owner;
  final SaveFileDialog dialog;
  final TreeDiff item;
  final ProjectEntry2 repo;
}
