/*
 * Adapts a container TimerService to the SimpleTimerService interface by forwarding its two calls,
 * creating a single-action timer and listing timers. Arguments, results and exceptions pass
 * straight through, and the wrapped service is fixed at construction.
 */
package com.telbetix.connection.loocupserver;

import java.util.Collection;

import javax.ejb.EJBException;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

/**
 * An adapter of EJB TimerService to SimpleTimerService
 *
 */

public class EJBTimerService implements SimpleTimerService
{
	private final TimerService timerService;

	public EJBTimerService(TimerService timerService)
	{
		this.timerService = timerService;
	}

	@Override
	public Timer createSingleActionTimer(long duration, TimerConfig timerConfig) throws IllegalArgumentException, IllegalStateException, EJBException
	{
		return timerService.createSingleActionTimer(duration, timerConfig);
	}

	@Override
	public Collection<Timer> getTimers() throws IllegalStateException, EJBException
	{
		return timerService.getTimers();
	}
}
