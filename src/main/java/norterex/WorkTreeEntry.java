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
      File file = this.entry.getPath().toFile();
      return file != null && file.isFile();
   }

   public ContentSource getTree() {
      return this.tree;
   }
}
