package norterex;

import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A message input whose text is the value of the tab it is shown in.
public class EditableMessageInput extends MessageInput {
    public EditableMessageInput(@Nullable String text, boolean readOnly, int maxSuggestions, @NotNull List<String> messages,
                                @NotNull CertificateStore window, @NotNull StyledText editor) {
        super(text, readOnly, maxSuggestions, messages, editor);
    }

    @NotNull
    public String getValue() {
        return getText();
    }
}
