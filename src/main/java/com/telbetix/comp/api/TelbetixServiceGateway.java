package com.telbetix.comp.api;

/**
 * Runs a FUN and hands back its reply as the type asked for: a TelbetixTable, a TelbetixTreeNode
 * (holding the nodes of the reply) or the raw XML as RawData.
 */
public interface TelbetixServiceGateway {

	<T> T get(Class<T> type, String fun);
}
