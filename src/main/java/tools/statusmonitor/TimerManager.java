/*
 * Wraps one daemon Timer, so the scheduled monitor tasks share one thread and never keep the JVM
 * alive.
 */
package tools.statusmonitor;

import java.util.Timer;
import java.util.TimerTask;

// The daemon timer that drives the status monitors.
public class TimerManager {

	private Timer mTimer = new Timer( true );

	public void schedule( TimerTask task, long lDelay, long lPeriod ){
		mTimer.schedule( task, lDelay, lPeriod );
	}
}
