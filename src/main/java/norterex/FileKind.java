package norterex;

public enum FileKind {
   DIR,
   FILE,
   SYMLINK,
   NONE,
   UNKNOWN;
}
