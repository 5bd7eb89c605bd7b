package norterex;

import org.jetbrains.annotations.NotNull;

// A part of a request controller's user interface; its actions work on the controller.
class ControllerPart {
    final RequestController controller;

    ControllerPart(@NotNull RequestController controller) {
        this.controller = controller;
    }
}
