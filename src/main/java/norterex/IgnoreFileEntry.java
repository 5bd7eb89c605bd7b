/*
 * Describes one ignore file in a chain: which file it is and where it comes from. When a path was
 * checked, it also holds the status and pattern this file gave. describe renders all of this as
 * one styled line.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class IgnoreFileEntry extends BaseEntry {
   private final IgnoreFileNode node;
   private final IgnoreStatus status;
   private final IgnorePattern pattern;
   RepoPath folder;  // the folder above the path whose status this is; null: the path's own
   RepoPath unignored;  // a folder above that it un-ignores

   /**
    * The node must have a file; resolveNode only builds entries for such nodes.
    */
   public IgnoreFileEntry(@NotNull IgnoreFileNode node, @Nullable IgnoreStatus status, @Nullable IgnorePattern pattern) {
      super();
      Assertions.require(node.getFile());
      this.node = node;
      this.status = status;
      this.pattern = pattern;
   }

   @NotNull
   public File getFile() {
      return Assertions.require(this.node.getFile());
   }

   @NotNull
   public IgnoreSource getSource() {
      return this.node.getSource();
   }

   @Nullable
   public IgnoreStatus getStatus() {
      return this.status;
   }

   /**
    * Colors the text by status, names the source, appends the matching pattern if there is one,
    * and ends with the absolute file path. Example: a local entry whose path is named lib, matched
    * by *.log, reads "lib by '*.log' (" followed by the file's absolute path and ")".
    */
   public void describe(@NotNull RichText text) {
      File file = Assertions.require(this.node.getFile());
      IgnoreSource source = this.node.getSource();
      RepoPath path = this.node.getPath();
      if (this.status == IgnoreStatus.IGNORED) {
         text.setStyle(new StyleKey(ColorBlend.IGNORED));
      } else if (this.status == IgnoreStatus.UNIGNORED) {
         text.setStyle(new StyleKey(ColorBlend.UNIGNORED));
      }

      if (source == IgnoreSource.GLOBAL) {
         text.append("Global Ignore");
      } else if (source == IgnoreSource.EXCLUDE) {
         text.append("Exclude File");
      } else if (RepoPath.ROOT.equals(path)) {
         text.append("Repository Root");
      } else {
         // Every other source must be LOCAL here, and the path must not be null.
         Assertions.require(source == IgnoreSource.LOCAL);
         text.append(Assertions.require(path).getName());
      }

      StyleKey infoStyle = Styles.infoStyle;
      if (this.pattern != null) {
         text.append(" by '", infoStyle);
         text.append(this.pattern.getText());
         text.append("'", infoStyle);
      }

      text.append(" (" + file.getAbsolutePath() + ")", infoStyle);
   }
}
