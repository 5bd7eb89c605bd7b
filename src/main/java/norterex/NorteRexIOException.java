package norterex;

import java.io.IOException;

// I/O or format error of NorteRex' own files and templates.
public class NorteRexIOException extends IOException {

    public NorteRexIOException(String message) {
        super(message);
    }

    public NorteRexIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
