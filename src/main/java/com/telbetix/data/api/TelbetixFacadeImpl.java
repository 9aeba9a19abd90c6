package com.telbetix.data.api;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.webui.execution.FunPreExecutor;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.sico.fun.parser.FUNParser;

import java.util.Optional;

import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * Loads the component a FUN names: the FUN passes the pre-execution chain, then the DAO of its
 * kind builds and loads the component. Where it is shown is the caller's choice.
 */
public class TelbetixFacadeImpl implements TelbetixFacade {

	private static final long serialVersionUID = 1L;

	@Inject
	private FunPreExecutor funPreExecutor;

	@Inject
	@Any
	private Instance<Object> beans;

	@Override
	public Optional<TelbetixUIComponent> load(final Dyn dyn, final String fun) {
		// The dyn's own webup is used, and the built component becomes its delegate.
		return load(fun, dyn.getWebup(), dyn);
	}

	@Override
	public Optional<TelbetixUIComponent> load(Webup webup, String fun) {
		return load(fun, webup, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Optional<TelbetixUIComponent> load(String fun, Webup webup, Dyn dyn) {
		FUN f = new FUNParser().parse(fun);
		// A refused FUN builds nothing and leaves the dyn's delegate unchanged.
		if (!funPreExecutor.preExecuteFun(f)) {
			return Optional.empty();
		}
		// The chain accepts only a FUN whose program names a component type.
		ComponentType type = ComponentType.fromFunComponentName(f.getProgramma()).get();
		ComponentDAO dao = (ComponentDAO) beans.select(type.getTypeLiteral()).get();
		// The DAO receives the raw FUN string, not the parsed FUN that the chain checked.
		TelbetixUIComponent c = dao.buildComponent(fun);
		// Webup and delegate are set before load, so both are already in place while the DAO
		// loads.
		c.setWebup(webup);
		if (null != dyn) {
			dyn.setDelegate(c);
		}
		dao.load(c);
		return Optional.of(c);
	}
}
