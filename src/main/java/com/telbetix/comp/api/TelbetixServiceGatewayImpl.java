/*
 * Turns a FUN's reply into one of three shapes chosen by the requested class. Each call opens a
 * connection from the injected factory and releases it in a finally block, whether the conversion
 * succeeds or throws.
 */
package com.telbetix.comp.api;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Runs each FUN on a connection of its own, closed after the reply is read.
 */
public class TelbetixServiceGatewayImpl implements TelbetixServiceGateway, Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private ConnectionFactory connectionFactory;

	@Override
	public <T> T get(Class<T> type, String fun) {
		Connection connection = connectionFactory.getConnection(fun);
		// The try also covers the final throw, so a request for an unsupported class still closes
		// the connection before the IllegalArgumentException leaves.
		try {
			// Matching uses equals, so a subclass of TelbetixTable, TelbetixTreeNode or RawData is
			// rejected rather than converted.
			if (TelbetixTable.class.equals(type)) {
				FUNToTelbetixTable toTable = new FUNToTelbetixTable();
				toTable.setConnection(connection);
				return type.cast(toTable.transform(fun));
			}
			if (TelbetixTreeNode.class.equals(type)) {
				// The FUN is set on the node before complete fills that same node in place with
				// the reply.
				TelbetixTreeNode node = new TelbetixTreeNode();
				node.setFun(fun);
				FUNToTelbetixTreeNode toNode = new FUNToTelbetixTreeNode();
				toNode.setConnection(connection);
				toNode.complete(node);
				return type.cast(node);
			}
			if (RawData.class.equals(type)) {
				return type.cast(new RawData(connection.prepareStatement(fun).executeToXMLString()));
			}
			throw new IllegalArgumentException("Risposta non convertibile in " + type.getName());
		} finally {
			connection.close();
		}
	}
}
