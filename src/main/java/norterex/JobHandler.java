package norterex;

// A window action's background job (an ActionHandler run by the window's task queue), with the log jobs report to.
interface JobHandler extends ActionHandler {
    Logger2 LOG = LoggerFactory.getLogger("norterex.job");
}
