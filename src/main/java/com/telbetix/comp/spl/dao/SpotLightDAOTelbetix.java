/*
 * Turns spotlight search input into a FUN string. Both execute and executeDefault query a tree
 * through FunUtilityDAO and return the exec value of its first child. When the tree gives none,
 * executeDefault falls back to prefix rules that fill FUNProvider templates with MessageFormat.
 */
package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;

import it.zenviro.comp.spl.SpotLight;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.inject.Inject;

public class SpotLightDAOTelbetix extends AbstractComponentDAO<SpotLight> implements SpotLightDAO {
	
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(SpotLightDAOTelbetix.class.getName());
	
	@Inject
	private FunUtilityDAO funUtilityDAO;
	@Inject
	private FUNProvider funProvider;
	
	public String execute(String fun) {
		String result = null;
		TelbetixTreeNode telbetixTree = getFunUtilityDAO().getTelbetixTreeNode(fun);
		// Null is returned unless the tree exists, has at least one child, and that first child
		// has a user object with a non-null, non-empty exec; later children are ignored.
		if (telbetixTree != null && !telbetixTree.getChildren().isEmpty() && telbetixTree.getChildren().get(0).getUserObject()!=null &&
				telbetixTree.getChildren().get(0).getUserObject().getExec()!=null && !telbetixTree.getChildren().get(0).getUserObject().getExec().isEmpty()) {
			result = telbetixTree.getChildren().get(0).getUserObject().getExec();
		}
		return result;
	}
	
	/**
	 * Executes a default search through the fun_002 FUN, falling back to a basic FUN
	 * 
	 * @param searchString the text to search
	 * @return the resulting FUN, or null if none applies
	 */
	public String executeDefault(String searchString) {
		String result = null;
		// The search string is passed as MessageFormat argument 0 to the fun_002 template.
		String fun = MessageFormat.format(getFunProvider().getFUN("fun_002"), searchString);
		TelbetixTreeNode telbetixTree = getFunUtilityDAO().getTelbetixTreeNode(fun);
		if (telbetixTree != null && !telbetixTree.getChildren().isEmpty() && telbetixTree.getChildren().get(0).getUserObject()!=null &&
				telbetixTree.getChildren().get(0).getUserObject().getExec()!=null && !telbetixTree.getChildren().get(0).getUserObject().getExec().isEmpty()) {
			result = telbetixTree.getChildren().get(0).getUserObject().getExec();
		} else {
			//Fallback to a base case
			result = getBasicFun(searchString);
		}
		return result;
	}
	
	private String getBasicFun(String searchString) {
		String fun = null;
		String workingString = searchString.trim();
		if (workingString!=null) {
			// Prefixes are matched case-insensitively after trimming, but the rest keeps its case:
			// "sch ABC" fills fun_003 with ABC, input starting with "F(" is returned as is, and
			// any other input yields null.
			if (workingString.toUpperCase().startsWith("SCH ")) {
				fun = (MessageFormat.format(funProvider.getFUN("fun_003"), workingString.substring(4)));
			}else if (workingString.toUpperCase().startsWith("F(")) {
				fun = workingString;
			}else if (workingString.toUpperCase().startsWith("O ")) {
				// Splitting on single spaces means only exactly four tokens qualify: "O CL AB 123"
				// gives the codes CL, AB and 123 for object_base_exd, while doubled spaces add
				// empty tokens, change the count and give null.
				String [] codes = workingString.split(" ");
				if(codes.length==4) {
					fun = MessageFormat.format(funProvider.getFUN("object_base_exd"), codes[1], codes[2], codes[3]);
				}
			}
		}
		return fun;
	}
	
	@Override
	protected void reload(SpotLight component) {
		
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}
	
	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}
	void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}

}
