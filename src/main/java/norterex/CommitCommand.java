/*
 * Builds hg commit runs: a commit of chosen files, a commit of all changes with additions and
 * removals, and a branch-closing commit. Each writes the message to a UTF-8 temporary file in the
 * working directory, adds --logfile with that file's path to the arguments, and runs the command.
 * The file is deleted in a finally block, so it never outlives the call, whether the run succeeds
 * or throws.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CommitCommand extends AbstractRepoCommand {
   /**
    * The helper's IOException is wrapped in ApiException3, so the finally blocks below only raise
    * the API exception type.
    */
   static void deleteFile(File file) throws ApiException3 {
      try {
         EnvVarParser.delete(file);
      } catch (IOException e) {
         throw new ApiException3(e);
      }
   }

   // Writes the message to a temporary file and passes it via --logfile.
   static File writeMessageFile(String message, File workDir, List arguments) throws ApiException3 {
      try {
         // The file is created and filled before the arguments are touched, so a write failure
         // leaves the caller's list unchanged. The list must be mutable, because two entries are
         // appended to it.
         File result = EnvVarParser.createTempFile("commit-message", null, workDir);
         try (FileOutputStream out = new FileOutputStream(result)) {
            // Closing the writer flushes its buffered UTF-8 text into the stream before
            // try-with-resources closes the stream.
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            writer.write(message);
            writer.close();
         }

         arguments.add("--logfile");
         arguments.add(result.getAbsolutePath());
         return result;
      } catch (IOException e) {
         throw new ApiException3(e);
      }
   }

   public CommitCommand(ProjectEntry2 rootProvider, CommandContext context, File workDir) {
      super(rootProvider, context, workDir);
   }

   public void commit(@NotNull List path, @NotNull String message, boolean amend, @NotNull FetchMode dataListener, @NotNull ProgressListener progress) throws ApiException3 {
      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (message == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (dataListener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         // The options come in the order --verbose, then --amend if asked, then --logfile <path>;
         // runWithFileList adds the listfile: entry after them.
         List<String> arguments = new ArrayList();
         arguments.add("--verbose");
         if (amend) {
            arguments.add("--amend");
         }

         File messageFile = writeMessageFile(message, this.getWorkDir(), arguments);
         try {
            List paths = this.toRepoPaths(path);
            // Exit code 1 is passed as allowed, so a run ending with 1 returns normally here
            // instead of going through the error rule.
            this.runWithFileList("commit", paths, arguments, dataListener, progress, new int[]{1});
         } finally {
            deleteFile(messageFile);
         }
      }
   }

   /**
    * Commits every change in the working directory. --addremove adds new files and removes missing
    * ones as part of the commit. Exit code 1 is allowed and reported as false; code 0 gives true,
    * and any other code has already thrown in runAllowing.
    */
   public boolean commitAll(@NotNull String message, @NotNull FetchMode fetchMode, @NotNull ProgressListener progressListener, CancellationToken cancelToken) throws ApiException3 {
      if (message == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (fetchMode == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      if (progressListener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      List<String> arguments = new ArrayList<>();
      arguments.add("--verbose");
      arguments.add("--addremove");
      File messageFile = writeMessageFile(message, this.getWorkDir(), arguments);
      int ret;
      try {
         ret = this.runAllowing("commit", arguments, fetchMode, new int[]{1}, cancelToken);
      } finally {
         deleteFile(messageFile);
      }
      return ret != 1;
   }

   /**
    * Commits with only --close-branch and the message file. It goes through run, which allows no
    * extra exit codes, so code 1 only finishes the output and any other nonzero code throws.
    */
   public void closeBranch(@NotNull String message, @NotNull FetchMode listener, @NotNull ProgressListener progress, CancellationToken cancelToken) throws ApiException3 {
      if (message == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      List<String> arguments = new ArrayList<>();
      arguments.add("--close-branch");
      File messageFile = writeMessageFile(message, this.getWorkDir(), arguments);
      try {
         this.run("commit", arguments, listener, cancelToken);
      } finally {
         deleteFile(messageFile);
      }
   }
}
