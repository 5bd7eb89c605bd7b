package norterex;

// Where the content of a working tree file is read from for comparison with the index (with the file's
// text and ident conversions); the status scan opens it.
public interface ContentSource {
}
