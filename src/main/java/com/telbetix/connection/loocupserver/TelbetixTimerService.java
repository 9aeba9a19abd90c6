/*
 * Runs one-shot timers on a pool of ten daemon threads and delivers each expiry as a CDI event
 * that carries the Timer. Creating a timer schedules a task and stores its Future in a
 * synchronized map keyed by the timer. When the task runs, it removes its entry and fires the
 * event; a cancel callback registered on the timer removes the entry and cancels the Future. At
 * pre-destroy, the pool is stopped at once and the map is emptied.
 */
package com.telbetix.connection.loocupserver;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.ejb.EJBException;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.enterprise.event.Event;
import javax.inject.Inject;

public class TelbetixTimerService implements SimpleTimerService {

    /**
     * Keys are the timers still pending, and values are the raw scheduler Futures, used only to
     * cancel.
     */
    private final Map<Timer, java.util.concurrent.Future> timers = Collections.synchronizedMap(new HashMap<>());

    private static final int POOL_SIZE = 10;

    @Inject
    private Event<Timer> timerEvent;
    
    private final ScheduledExecutorService scheduledExecutorService;

    public TelbetixTimerService() {
        this.scheduledExecutorService = createScheduledExecutorService();
    }
    
    private ScheduledExecutorService createScheduledExecutorService() {
        return Executors.newScheduledThreadPool(POOL_SIZE, (r) -> {
            ThreadFactory defaultFactory = Executors.defaultThreadFactory();
            Thread t = defaultFactory.newThread(r);
            t.setName(TelbetixTimerService.class.getName());
            t.setDaemon(true);
            return t;
        });
    }

    @PreDestroy
    public void stopTimers() {
        scheduledExecutorService.shutdownNow();
        timers.clear();
    }
    
    @Override
    public Collection<Timer> getTimers() throws IllegalStateException, EJBException {
        // Returns the live key view of the synchronized map, not a copy, so callers must hold the
        // map's lock while iterating it.
        return timers.keySet();
    }

    @Override
    public Timer createSingleActionTimer(long duration, TimerConfig timerConfig) throws IllegalArgumentException, IllegalStateException, EJBException {
        TelbetixTimer timer = new TelbetixTimer(timerConfig.getInfo());
        timer.onCancel((t) -> {
            java.util.concurrent.Future f = timers.remove(t);
            if (f != null) {
               // With false, a task that is already running finishes, so its event still fires.
               f.cancel(false);
            }
        });
        // Entry stays in the map only while pending: the task removes it before firing, so a
        // cancel after firing finds nothing and cancels nothing. The put holds the map's lock, so
        // a task due at once removes the entry only after it is in.
        synchronized (timers) {
            timers.put(timer, scheduledExecutorService.schedule(() -> {
                timers.remove(timer);
                timerEvent.fire(timer);
            }, duration, TimeUnit.MILLISECONDS));
        }
        return timer;
    }

}
