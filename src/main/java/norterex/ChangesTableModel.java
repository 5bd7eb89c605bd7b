package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.Services;

// What the changes table of a window builds its models with: where the Git client shows its alerts
// (the application context of the window implements it).
public interface ChangesTableModel {
    @NotNull
    Services.AlertPresenter getAlertPresenter();
}
