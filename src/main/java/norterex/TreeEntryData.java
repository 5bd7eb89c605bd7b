/*
 * Holds a fixed array of paths, with mutable JGit object-id and file-mode arrays and a nullable
 * cached flag.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

class TreeEntryData {
   final String[] paths;
   ObjectId[] objectIds;
   FileMode[] fileModes;
   Boolean cached;

   public TreeEntryData(String[] paths) {
     this.paths = paths;
   }
}
