/*
 * Two-method timer contract the heartbeat listener calls, met by either a wrapped EJB TimerService
 * or its own timer implementation.
 */
package com.telbetix.connection.loocupserver;

import java.util.Collection;

import javax.ejb.EJBException;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;

public interface SimpleTimerService {
    Timer createSingleActionTimer(long duration, TimerConfig timerConfig) throws IllegalArgumentException, IllegalStateException, EJBException;

    Collection<Timer> getTimers() throws IllegalStateException, EJBException;
}
