/*
 * Singleton bean that keeps one heartbeat timer per session: each observed
 * TelbetixProviderFUNCalled cancels that session's pending timer and, unless it was a logout or
 * had a non-zero exit status, schedules a new single-action timer of timeout length. When a timer
 * fires, onTimeout pings the provider with a "PING" FUN unless the XML cache qualifier is true.
 * init picks once, at startup, between an EJBTimerService over the container TimerService and the
 * injected TelbetixTimerService, based on the RestoreStandardHeartbeatImpl value.
 */
package com.telbetix.connection.loocupserver;

import com.telbetix.connection.annotation.RestoreStandardHeartbeatImpl;
import com.telbetix.connection.annotation.XmlCache;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.Singleton;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class TelbetixProviderCallListener  {

    private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixProviderCallListener.class);

    @Resource
    private TimerService timerService;
    
    @Inject
    private TelbetixTimerService telbetixTimerService;
    
    @Inject 
    @RestoreStandardHeartbeatImpl
    private Instance<Boolean> ejbTimerServicelEnabled;
    
    @Inject @XmlCache private Instance<Boolean> xmlCacheEnabled;
    
    private SimpleTimerService simpleTimerService;
    
    @PostConstruct
    public void init() {
        // A null or false qualifier value selects the injected TelbetixTimerService.
        if (this.ejbTimerServicelEnabled.get() != null && this.ejbTimerServicelEnabled.get().booleanValue() ) {
            simpleTimerService = new EJBTimerService(timerService);
        } else {
            simpleTimerService = telbetixTimerService;
        }
        LOGGER.info("Timer service implementation: " + simpleTimerService.getClass().getName());
        
    }
    
    /**
     * Passed as the duration for createSingleActionTimer; the EJB TimerService reads it as
     * milliseconds, so 90000 is 90 seconds.
     */
    private int timeout = 90000;

    public void onProviderCall(@Observes TelbetixProviderFUNCalled call) {
        try {
            // Destroy the old timer
            String sessionCode = call.getSessionCode();
            // Without a session code no timer is cancelled or created.
            if (null == sessionCode || sessionCode.isEmpty()) {
                return;
            }
            // Cancels the existing timer for this session so each call restarts the countdown;
            // every timer info must be a TelbetixProviderFUNCalled.
            simpleTimerService.getTimers().stream().filter( t -> ((TelbetixProviderFUNCalled) t.getInfo()).getSessionCode().equals(sessionCode)).findAny().ifPresent( t -> t.cancel());
            
            // Not a logout
            if (!call.getLogout() && call.getExitStatus()==0) {
                // Create a new timer
                LOGGER.trace("Creating Timer for Telbetix Provider Heartbeat. Session code " + sessionCode);
                // The call itself becomes the timer's info for the later ping; non-persistent, so
                // the timer doesn't survive a server restart.
                TimerConfig cfg = new TimerConfig(call, false);
                simpleTimerService.createSingleActionTimer(getTimeout(), cfg);
            }
        } catch (Throwable t) {
            // Any failure, such as a timer whose info isn't a TelbetixProviderFUNCalled, is logged
            // and never reaches the code firing the event.
            LOGGER.error("Non-blocking timer creation error", t);
        }
    }

    /**
     * Serves both as EJB timeout callback and as observer of Timer events, and either way expects
     * the info to be a TelbetixProviderFUNCalled.
     */
    @Timeout
    public void onTimeout(@Observes Timer timer) throws NoSuchObjectLocalException, IllegalStateException, EJBException, IOException, NoSuchAlgorithmException {
        try {
            this.ping((TelbetixProviderFUNCalled) timer.getInfo());
        } catch (RuntimeException e) {
            // Runtime failures of a ping are logged only at trace level; checked I/O and hashing
            // failures propagate.
            LOGGER.trace(e.getMessage());
        }
    }
        
    private void ping(TelbetixProviderFUNCalled funCalled) throws IOException, NoSuchAlgorithmException {
        
        if (!xmlCacheEnabled.get()) {
            LOGGER.info("Heartbeat Telbetix Provider. Connection code " + funCalled.getConnectionCode() + " - Timer service implementation: "  + simpleTimerService.getClass().getName());
            // Sends "PING" with the stored URL, codes and hash key, reads the reply as UTF-8 and
            // logs it; try-with-resources closes the stream.
            try (Reader r = new InputStreamReader(TelbetixProviderCall.invokeXMLFun(funCalled.getvURL(), "PING", funCalled.getConnectionCode(), funCalled.getHTTPSSelfSigned(), funCalled.getHashKey(), funCalled.getRefreshCode()), StandardCharsets.UTF_8.name())) {
                String xml = TelbetixProviderCall.readAll(r);
                LOGGER.info(xml);
            }    
        } else {
            LOGGER.info("No heartbbeat executed due to xml cache enabled");
        }
    }
    
    

    public int getTimeout() {
        return timeout;
    }

    /**
     * Affects only timers created after the change.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
