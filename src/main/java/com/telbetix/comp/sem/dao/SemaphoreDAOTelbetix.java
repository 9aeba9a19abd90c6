/*
 * Loads semaphore element data by running the semaphore's resolved FUN over a connection, and
 * stores setups directly on the component.
 */
package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.sem.Semaphore;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.smeupele.FUNToTelbetixElementDataContent;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

/**
 * A DAO for reading Semaphores from Loocup.
 * 
 *
 */
@Dependent
@Default
public class SemaphoreDAOTelbetix extends AbstractComponentDAO<Semaphore> implements SemaphoreDAO  {

	private static final long serialVersionUID = 1L;

	/**
	 * Loads the content of the Semaphore.
	 * 
	 * @param sem , the Semaphore to load data in
	 */
	@Override
	protected void reload(Semaphore sem) {
		// The null check is on the unresolved FUN, so a semaphore with no FUN keeps its current
		// element data; the connection is closed in the finally block even when the transform
		// throws.
		if (sem.getFun()!=null) {
			String fun=resolveExpression(sem, sem.getFun());
			FUNToTelbetixElementDataContent funToTelbetixElementDataContent = new FUNToTelbetixElementDataContent();
			Connection conn=null;
			try {
				conn = getConnection(fun);
				funToTelbetixElementDataContent.setConnection(conn);
				sem.setTelbetixElementData(funToTelbetixElementDataContent.transform(fun));
			}finally {
				if(null!=conn) conn.close();
			}
		}
	}

	@Override
	public void applySetup(Semaphore comp, Setup s) {
		// The setup object is stored on the component as given.
		comp.setSetup(s);
	}

}
