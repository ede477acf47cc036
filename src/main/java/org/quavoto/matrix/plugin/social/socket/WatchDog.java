/*
 * Runs a one-shot timeout. schedule() starts a java.util.Timer that, after delay milliseconds
 * (15000 by default), calls the listener's onWatchDogTimeout on the timer's own thread. Calling
 * schedule again restarts the countdown, and cancel() stops it.
 */
package org.quavoto.matrix.plugin.social.socket;

import java.util.Timer;
import java.util.TimerTask;

public class WatchDog
{
	public static final int DEF_TIMEOUT=15*1000;
	
	public interface WatchDogListener
    {
    	public void onWatchDogTimeLeft(long timeLeft);
    	public void onWatchDogTimeout(WatchDog wdog);
    }
    
    WatchDogListener listener;
    Timer timer=null;
    long delay=DEF_TIMEOUT;
    long passT=0;
    
    public class WatchDogTask extends TimerTask 
    {
		@Override
		public void run() {
			tiemRun();
		}
    }
    
    
    void tiemRun()
    {
    	if(listener!=null) listener.onWatchDogTimeout(this);
    }
    
    public WatchDog() {
	}
    
    public void setListener(WatchDogListener listener) {
		this.listener = listener;
	}
    
    public void schedule()
    {
    	// Cancelling first drops any pending timeout, so repeated calls restart the countdown
    	// instead of stacking timeouts.
    	cancel();
    	Timer t=new Timer();
    	t.schedule(new WatchDogTask(), delay);
    	synchronized (this) {
    		timer=t;
		}
    }
    
    public synchronized void cancel()
    {
    	if(this.timer!=null){
    		this.timer.cancel();
    		this.timer.purge();
    	}
    	this.timer=null;
    }

	/**
	 * Takes effect at the next schedule(); a countdown that is already running keeps its old
	 * delay.
	 */
	public void setInterval(long delay) {
		this.delay = delay;
	}
}
