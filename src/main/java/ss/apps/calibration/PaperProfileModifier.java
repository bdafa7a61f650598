package ss.apps.calibration;

import ss.apps.TaskManager;

/*
 * This is a RESTRICTED version of PaperProfiler
 */

public class PaperProfileModifier extends PaperProfiler {
   
   public PaperProfileModifier(TaskManager tm) {
      // Runs as app id 20 with restricted mode on.
      super(20, tm, true);
   }   
}
