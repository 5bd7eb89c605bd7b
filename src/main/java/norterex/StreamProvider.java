package norterex;

import java.io.InputStream;
import java.io.OutputStream;

// The streams a started command writes its output to and reads its input from.
public interface StreamProvider {
    OutputStream getStdout();

    OutputStream getStderr();

    InputStream getStdin();
}
