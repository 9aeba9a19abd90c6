/*
 * In-memory Timer that only stores an info payload and hands cancel() to a callback set through
 * onCancel, so its owner decides what cancelling does. Only getInfo, cancel and toString work;
 * every other Timer query throws UnsupportedOperationException, so callers must not ask it for
 * remaining time, next timeout, schedule, persistence or a handle.
 */
package com.telbetix.connection.loocupserver;

import java.io.Serializable;
import java.util.Date;
import java.util.function.Consumer;

import javax.ejb.EJBException;
import javax.ejb.NoMoreTimeoutsException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.ScheduleExpression;
import javax.ejb.Timer;
import javax.ejb.TimerHandle;

class TelbetixTimer implements Timer {

    private final Serializable info;
    private Consumer<Timer> consumer;
    
    TelbetixTimer(Serializable info) {
        this.info = info;
    }

    @Override
    public void cancel() throws IllegalStateException, NoSuchObjectLocalException, EJBException {
        // Calling cancel before onCancel has set a consumer throws NullPointerException.
        consumer.accept(this);
    }

    @Override
    public Serializable getInfo() throws IllegalStateException, NoSuchObjectLocalException, EJBException {
        return info;
    }

    /**
     * Holds one consumer only; a later call replaces the earlier one.
     */
    public void onCancel(Consumer<Timer> consumer) {
        this.consumer = consumer;
    }


    @Override
    public String toString() {
        // Includes the toString output of both the info and the consumer.
        return "TelbetixTimer{" +
                "info=" + info +
                ", consumer=" + consumer +
                '}';
    }
    
    
    @Override
    public long getTimeRemaining() throws IllegalStateException, NoSuchObjectLocalException, NoMoreTimeoutsException, EJBException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Date getNextTimeout() throws IllegalStateException, NoSuchObjectLocalException, NoMoreTimeoutsException, EJBException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ScheduleExpression getSchedule() throws IllegalStateException, NoSuchObjectLocalException, EJBException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isPersistent() throws IllegalStateException, NoSuchObjectLocalException, EJBException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isCalendarTimer() throws IllegalStateException, NoSuchObjectLocalException, EJBException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public TimerHandle getHandle() throws IllegalStateException, NoSuchObjectLocalException, EJBException {
        throw new UnsupportedOperationException("Not supported yet.");
    }


}
