package norterex;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

public class UnixFileTimes {
   public static final NamedLogger LOG = LoggerFactory.getLogger("norterex.filesystem.unixutils");
   private static boolean enabled;
   private static Class unixAttributesClass;
   private static Method toUnixAttributesMethod;
   private static Method ctimeMethod;

   public static void enable() {
      enabled = true;
   }

   public static long getCreationTimeMillis(Path path, BasicFileAttributes attributes) {
      long ctime = -1L;
      long reflectedCtime = -1L;

      // Retries until the attribute view and the reflective value agree
      int attempt;
      for(attempt = 0; attempt < 10; ++attempt) {
         try {
            FileTime attribute = (FileTime)Files.getAttribute(path, "unix:ctime", new LinkOption[]{LinkOption.NOFOLLOW_LINKS});
            ctime = attribute != null ? attribute.toMillis() : -1L;
         } catch (IOException e) {
         }

         if (unixAttributesClass != null && toUnixAttributesMethod != null && ctimeMethod != null && enabled) {
            try {
               Object unixAttributes = toUnixAttributesMethod.invoke(unixAttributesClass, attributes);
               if (unixAttributes != null) {
                  reflectedCtime = ((FileTime)ctimeMethod.invoke(unixAttributes)).toMillis();
               }
            } catch (IllegalAccessException | InvocationTargetException e) {
               LOG.warn(e.getMessage(), e);
               ctimeMethod = null;
               break;
            }

            if (ctime == reflectedCtime) {
               return ctime;
            }
            try {
               attributes = Files.readAttributes(path, BasicFileAttributes.class, new LinkOption[]{LinkOption.NOFOLLOW_LINKS});
            } catch (IOException e) {
            }
            continue;
         }

         return ctime;
      }

      if (attempt == 10) {
         throw new UnexpectedStateException(ctime + ", " + reflectedCtime);
      } else {
         return ctime;
      }
   }

   static {
      if (OsUtil.isMacOs() || OsUtil.isLinux()) {
         if (!JavaVersion.isAtLeast("1.9")) {
            try {
               Class basicAttributesClass = Class.forName("java.nio.file.attribute.BasicFileAttributes");
               unixAttributesClass = Class.forName("sun.nio.fs.UnixFileAttributes");
               toUnixAttributesMethod = unixAttributesClass.getDeclaredMethod("toUnixFileAttributes", basicAttributesClass);
               toUnixAttributesMethod.setAccessible(true);
               ctimeMethod = unixAttributesClass.getDeclaredMethod("ctime");
               ctimeMethod.setAccessible(true);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
               LOG.warn(e.getMessage(), e);
            }

         }
      }
   }
}
