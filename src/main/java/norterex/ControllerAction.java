package norterex;

import org.jetbrains.annotations.NotNull;

// An action of a request controller: runs on the UI thread, unless the controller's window is closed by then.
abstract class ControllerAction implements Runnable {
    private final RequestController controller;

    ControllerAction(@NotNull RequestController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Resolver.runNow(this::execute, controller.store.getShell());
    }

    protected abstract void execute();
}
