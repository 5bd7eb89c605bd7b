/*
 * Builds and runs one hg process. Callers add arguments, options and extension settings to one
 * list, then execute it through the ProcessExecutor with a callback that parses stdout. execute
 * hands the output to an OutputHandler, and executeForResult hands it to a ResultReader that
 * returns a value. Extension script files are looked up in two static directories, and a bundled
 * resource is copied out when neither has the file. A failed parse checks stderr through
 * handleStderr.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class MercurialRunner {
   private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hg.core");
   /**
    * Set once by the static block below: in debug mode an hgext folder beside the class location,
    * otherwise the class location itself.
    */
   private static File extensionDir;
   /**
    * Null until setExtraExtensionDir is called. Extension files copied out of resources are
    * written here.
    */
   private static File extraExtensionDir;
   private final String command;
   private final ProcessExecutor executor;
   /**
    * The list grows with each add call and is never cleared, so calling execute twice runs the
    * same arguments again.
    */
   private final List arguments = new ArrayList();

   @NotNull
   @SneakyThrows
   public static File getExtensionFile(String name) {
      File extensionFile = new File(extensionDir, name);
      if (extensionFile.isFile()) {
         if (extensionFile == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return extensionFile;
         }
      } else {
         extensionFile = new File(extraExtensionDir, name);
         if (extensionFile.isFile()) {
            if (extensionFile == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return extensionFile;
            }
         } else {
            URL resource = MercurialRunner.class.getResource('/' + name);
            if (resource == null) {
               throw new ApiException3("Can't find extension '" + name + "'.");
            } else {
               LOG.info("Creating temporary extension " + extensionFile + " from resource.");

               try {
                  EnvVarParser.copyResource(resource, extensionFile);
               } catch (IOException ex) {
                  throw new ApiException3(ex);
               }

               if (extensionFile == null) {
                  throw new IllegalStateException(String.format("@NotNull method must not return null"));
               } else {
                  return extensionFile;
               }
            }
         }
      }
   }

   public static void setExtraExtensionDir(@NotNull File dir) {
      if (dir == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      // Asserts that the directory is still unset, so only the first call is meant to set it.
      Assertions.assertTrue(extraExtensionDir == null);
      extraExtensionDir = dir;
   }

   public MercurialRunner(String command, ProcessExecutor executor) {
      this.command = command;
      this.executor = executor;
   }

   public void addArg(String option) {
      this.arguments.add(option);
   }

   /**
    * The flag and its value are added as two separate arguments. A null value is refused with a
    * NullPointerException that names the flag.
    */
   public void addOption(String name, String value) {
      if (value == null) {
         throw new NullPointerException("cannot pass null for " + name + " flag");
      } else {
         this.arguments.add(name);
         this.arguments.add(value);
      }
   }

   public void addIntOption(String name, int value) {
      this.arguments.add(name);
      // The number is added as decimal text, so a flag with value 5 adds the flag and then "5".
      this.arguments.add(value + "");
   }

   public void addExtension(String extension) {
      this.arguments.add("--config");
      // Enables the extension for this run only. For foo it adds --config and
      // extensions.foo=<absolute path of foo.py>, finding foo.py through getExtensionFile.
      this.arguments.add("extensions." + extension + "=" + getExtensionFile(extension + ".py").getAbsolutePath());
   }

   public final void execute(OutputHandler outputHandler) {
      LOG.debug("Executing " + ListUtil.join(Arrays.asList(this.command), this.arguments));
      this.executor.runProcess(this.command, this.arguments, new VoidCommandCallback(this, outputHandler));
   }

   public final <T> T executeForResult(ResultReader<T> resultHandler) {
      LOG.debug("Executing " + ListUtil.join(Arrays.asList(this.command), this.arguments));
      // The object returned by runProcess is cast to T without a check, so the reader's result
      // type must match what the caller expects.
      return (T) this.executor.runProcess(this.command, this.arguments, new ResultCommandCallback(this, resultHandler));
   }

   // Turns an "abort" message on stderr into an exception; other output is only logged.
   void handleStderr(InputStream stderr, IOException ex) throws ApiException3 {
      String message;
      try {
         // If stderr cannot be read, this returns quietly, and the calling callback then throws
         // its own wrap of the original IOException.
         message = new String(EnvVarParser.readAll(stderr), StandardCharsets.UTF_8);
      } catch (IOException readError) {
         return;
      }

      if (message.length() <= 0) {
         return;
      }

      // Leading whitespace is ignored, so stderr that starts with spaces before abort still
      // throws, with the whole stderr text as the message; the parse error is logged at info with
      // its stack trace.
      if (!message.trim().startsWith("abort")) {
         LOG.warn(message);
      } else {
         LOG.info(ex.getMessage(), ex);
         throw new ApiException3(message);
      }
   }

   static {
      // Runs at class load, so extensionDir is set before any getExtensionFile call uses it.
      if (DebugFlags.isDebug()) {
         File buildDir = ClassLocation.locate(MercurialRunner.class);
         extensionDir = new File(buildDir.getParentFile(), "hgext");
      } else {
         extensionDir = ClassLocation.locate(MercurialRunner.class);
      }

      LOG.info("Mercurial extension directory is " + extensionDir);
   }
}
