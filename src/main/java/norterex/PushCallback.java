package norterex;

import org.jetbrains.annotations.NotNull;

// Called with what the user chose when the push dialog is confirmed.
public interface PushCallback {
    void run(@NotNull PushDialogResult result);
}
