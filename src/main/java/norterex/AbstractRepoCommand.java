/*
 * Base for hg commands that work inside one repository root. It keeps the root provider and a
 * working directory for temporary files, and maps files to repository paths through that provider.
 * Commands run through the inherited runAllowing. runWithFileList writes the chosen files into a
 * temporary list file in the working directory, appends a listfile: argument pointing at it, runs
 * the command, and deletes the file afterwards whether the run succeeds or throws.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractRepoCommand extends HgCommandBase {
   public static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hg.operation");
   private final ProjectEntry2 rootProvider;
   private final File workDir;

   /**
    * A null argument throws IllegalArgumentException, and the message carries the argument's
    * index, 0 to 2; the context is also checked by the base constructor.
    */
   protected AbstractRepoCommand(@NotNull ProjectEntry2 rootProvider, @NotNull CommandContext context, @NotNull File workDir) {
      super(context);
      if (rootProvider == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      if (workDir == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      this.rootProvider = rootProvider;
      this.workDir = workDir;
   }

   /**
    * The key is the repository root directory reported by the root provider, not the working
    * directory used for temporary files.
    */
   protected final File getKey() {
      return this.rootProvider.getDirectory();
   }

   protected final File getWorkDir() {
      return this.workDir;
   }

   protected final File resolveFile(RepoPath path) {
      return this.rootProvider.resolveFile(path);
   }

   protected final List toRepoPaths(List files) {
      return RepoPathConverter.convert(files, this.rootProvider);
   }

   // The files are passed to hg through a temporary "listfile:" instead of the command line.
   protected final void runWithFileList(String command, List paths, List arguments, @NotNull FetchMode listener, ProgressListener progress, int... allowed) throws ApiException3 {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }

      // The paths are copied into a new list before writing. A failure while writing throws before
      // the try, so there is no list file to delete in that case.
      File file = writeFileList(new ArrayList<>(paths), this.rootProvider, this.workDir);

      try {
         List<String> arguments2 = new ArrayList<>();
         // Caller arguments come first and the listfile: entry last, so commit with [--verbose]
         // runs as commit --verbose listfile:<absolute path>.
         if (arguments != null) {
            arguments2.addAll(arguments);
         }

         arguments2.add("listfile:" + file.getAbsolutePath());
         this.runAllowing(command, arguments2, listener, allowed, null);
      } finally {
         // This is in finally, so the temporary list is removed even when runAllowing throws for a
         // disallowed exit code.
         file.delete();
      }
   }

   /**
    * Each file becomes one line, path:<path relative to the root directory>. If the loop does not
    * finish, the partly written file is deleted in finally, and an IOException is rethrown wrapped
    * in ApiException3.
    */
   private static File writeFileList(List paths, ProjectEntry2 rootProvider, File w) throws ApiException3 {
      try {
         File tempFile = EnvVarParser.createTempFile("list-file", null, w);
         PrintWriter pw = new PrintWriter(new FileWriter(tempFile));
         boolean written = false;

         try {
            for(File path : (List<File>) paths) {
               RepoPath repoPath = RepoPathFactory.of(rootProvider.getDirectory(), path);
               pw.println("path:" + repoPath.getPath());
            }

            written = true;
         } finally {
            pw.close();
            if (!written) {
               tempFile.delete();
            }
         }

         return tempFile;
      } catch (IOException error) {
         throw new ApiException3(error);
      }
   }
}
