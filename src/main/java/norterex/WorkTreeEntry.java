/*
 * Wraps a file entry and its content source. Kind, size, timestamp, inode and name are forwarded
 * to the entry, while ctime, the executable bit and the link target are read straight from the
 * file system by the entry's path. Lookups that fail yield -1 or null instead of throwing.
 */
package norterex;

import java.io.File;

class WorkTreeEntry {
   private final FileEntryInfo entry;
   private final ContentSource tree;

   public WorkTreeEntry(FileEntryInfo entry, ContentSource tree) {
      this.entry = entry;
      this.tree = tree;
   }

   public FileKind getMetadata() {
      return this.entry.getKind();
   }

   public boolean isTracked() {
      return this.entry.isTracked();
   }

   public long getSize() {
      return this.entry.getSize();
   }

   public long getTimestamp() {
      return this.entry.getTimestamp();
   }

   // the inode change time (as Git's ctime), -1 where the file system does not tell it
   public long getCreationTime() {
      try {
         // The unix attribute view is read without following links, so a symlink reports its own
         // ctime; platforms without that view throw UnsupportedOperationException, which is
         // caught.
         return ((java.nio.file.attribute.FileTime) java.nio.file.Files.getAttribute(this.entry.getPath(), "unix:ctime", java.nio.file.LinkOption.NOFOLLOW_LINKS)).toMillis();
      } catch (java.io.IOException | UnsupportedOperationException | IllegalArgumentException e) {
         return -1L;
      }
   }

   public boolean isExecutable() {
      return java.nio.file.Files.isExecutable(this.entry.getPath());
   }

   // the target of a symbolic link, null when it cannot be read
   public String getLinkTarget() {
      try {
         return java.nio.file.Files.readSymbolicLink(this.entry.getPath()).toString();
      } catch (java.io.IOException e) {
         return null;
      }
   }

   public long getInode() {
      return this.entry.getInode();
   }

   public String getPath() {
      return String.valueOf(this.entry.getPath().toFile());
   }

   public String getName() {
      return this.entry.getName();
   }

   public boolean isFile() {
      // File.isFile follows links, so a symlink to a regular file counts as a file.
      File file = this.entry.getPath().toFile();
      return file != null && file.isFile();
   }

   public ContentSource getTree() {
      return this.tree;
   }
}
