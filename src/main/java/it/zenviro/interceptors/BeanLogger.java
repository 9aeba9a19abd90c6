/*
 * CDI interceptor that wraps each call on beans bound with @Logged, logging the method's qualified
 * name on entry and the wall-clock milliseconds it took once it returns.
 */
package it.zenviro.interceptors;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

/**
 * Interceptor class for logging method calls of "Logged" annotated CDI Beans
 */
@Logged
@Interceptor
public class BeanLogger implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(BeanLogger.class.getName());

	/**
	 * Method intercepted for logging method executions
	 */
	@AroundInvoke
	public Object logMethodEntry(InvocationContext invocationContext) throws Exception {
		Method method = invocationContext.getMethod();
		String methodName = "#"+method.getDeclaringClass().getName()+"."+method.getName();
		LOGGER.info("Entering method: " + methodName);
		long time = System.currentTimeMillis();
		// If the call throws, the exception propagates and no elapsed-time line is logged.
		Object object = invocationContext.proceed();
		LOGGER.info("Time elapsed executing method "+methodName+" "+(System.currentTimeMillis()-time)+"ms");
		return object;
	}
}
