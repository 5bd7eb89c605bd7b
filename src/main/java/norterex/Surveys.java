package norterex;

import org.jetbrains.annotations.NotNull;

// Takes part in a survey: opens its page in the browser.
final class Surveys {
    // opens the survey page in the background; onOpened runs in the UI thread afterwards
    static void open(@NotNull Survey survey, @NotNull UpdateEnvironment environment, @NotNull Runnable onOpened, @NotNull CertificateStore context) {
        environment.getExecutor().execute(() -> {
            UrlOpener.open(survey.getUrl());
            Resolver.asyncExec(onOpened);
        });
    }
}
