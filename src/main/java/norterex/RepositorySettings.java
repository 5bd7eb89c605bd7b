/*
 * Settings for a repository. Its files come from a lazily created FileSet, and the display name
 * defaults to the first file's name. readSettings loads the name, the file set and per-file root
 * settings, stored under "root-" plus each file's path. Those root settings go to the optional
 * holder, and they are not read at all when the holder is null.
 */
package norterex;

import java.io.File;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositorySettings implements Settings {
   @Nullable
   private final RootSettingsHolder rootSettingsSet;
   private String name;
   private FileSet settings;
   private final DataGraph model = new DataGraph();

   public RepositorySettings(@Nullable RootSettingsHolder rootSettings) {
      this.rootSettingsSet = rootSettings;
   }

   @Override
   public String getName3() {
      // The name is cached once found, but with no files it stays null and the lookup is repeated
      // on the next call.
      if (this.name == null) {
         Files rootSettings = this.getFiles();
         if (rootSettings.getItems().size() > 0) {
            this.name = rootSettings.iterator().next().getName();
         }
      }

      return this.name;
   }

   @Override
   public Files getFiles() {
      return this.getSettings().getFiles();
   }

   @Override
   public boolean isSupported() {
      return true;
   }

   // a repository's log views have no panel of their own (their state starts empty)
   @Override
   @NotNull
   public PanelProvider getPanelProvider() {
      return () -> null;
   }

   @Override
   @NotNull
   public DataGraph getModel() {
      return this.model;
   }

   @NotNull
   public FileSet getSettings() {
      // If readSettings stored null here, the next call replaces it with an empty set, so getFiles
      // never works on null.
      if (this.settings == null) {
         this.settings = new FileSet();
      }

      return this.settings;
   }

   @Override
   public void writeSettings(@NotNull PropWriter t) {
   }

   @Override
   public void readSettings(@NotNull PropReader reader) throws PropertyException {
      this.name = reader.read("name", this.name);
      // The file set must be loaded first, because the loop below builds its per-file keys from
      // the files in this set.
      this.settings = (FileSet)reader.read("settings", this.settings);
      if (this.rootSettingsSet != null) {
         Iterator files = this.getFiles().iterator();

         while(files.hasNext()) {
            File file = (File)files.next();
            RootSettings t = (RootSettings)reader.read("root-" + file.getPath(), (Storable)null);
            // A missing entry is skipped, which leaves that file's root settings in the holder
            // unchanged.
            if (t != null) {
               this.rootSettingsSet.getRootSettingsSet().setRootSettings(file, t);
            }
         }

      }
   }
}
