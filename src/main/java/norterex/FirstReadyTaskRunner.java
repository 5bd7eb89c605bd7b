package norterex;

class FirstReadyTaskRunner extends MenuBuilder {
   final MenuBuilder[] tasks;
   final Context owner;

   FirstReadyTaskRunner(Context owner, MenuBuilder[] tasks) {
      this.owner = owner;
      this.tasks = tasks;
   }

   @Override
   protected void perform() {
      MenuBuilder[] candidates = this.tasks;
      int index = 0;

      // Executes only the first enabled task
      while(index < candidates.length) {
         MenuBuilder task = candidates[index];
         if (!task.isEnabled()) {
            ++index;
            continue;
         }

         task.execute();
         break;
      }

   }
}
