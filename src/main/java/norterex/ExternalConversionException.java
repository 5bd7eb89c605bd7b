package norterex;

// An SVN external that cannot become a Git submodule (it points to a file).
public class ExternalConversionException extends Exception {
    public ExternalConversionException(String message) {
        super(message);
    }
}
