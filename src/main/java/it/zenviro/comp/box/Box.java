/*
 * A BOX component that holds a WebupTable and a list of tree layouts whose leaves carry lists of
 * BoxObject. Its static helpers fill empty layout leaves with columns from a table. They also sort
 * objects by the canonical form of their class ("J4;ICO", "J4;IMG", "J4;BTN") and derive icon,
 * image and button names from the semicolon-separated code. An image code can carry badges in its
 * fourth field, which getBadges parses into Badge objects. Its own styles are always null, so
 * styling comes from the ancestors it collects.
 */
package it.zenviro.comp.box;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.matrix.Badge;
import it.zenviro.comp.matrix.WebupTable;
import it.zenviro.comp.scheda.interpreter.assignments.AssigmentExecutor;
import it.zenviro.comp.scheda.interpreter.assignments.AssignmentList;
import it.zenviro.comp.scheda.interpreter.assignments.VariableAssignment;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class Box extends BasicTelbetixUIComponent implements StylesContainer {

	
	/**
	 * Does nothing when table is null. For each layout, walks its leaves in order while counting
	 * them, and gives each leaf with null content a one-element list holding a new BoxObject for
	 * that column. Filled leaves still advance the count, so with leaves [filled, empty, empty]
	 * the empty ones get visible columns 1 and 2.
	 */
	public static void adjustLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts, TelbetixTable table) {
		if(table==null){
			return;
		}
		
		for(NodeLayout<LinkedList<BoxObject>> layout:layouts){
			int leafIdx=0;
			for(NodeLayout<LinkedList<BoxObject>> leaf:layout.getLeaves()){
				if(leaf.getContent()==null){
					String name;
					try {
						name = table.getVisibleColumnName(leafIdx);
					} catch (RuntimeException e) {
						 LOGGER.warning(e.getMessage());
						 continue;
					}
					LinkedList<BoxObject> lb=new LinkedList<BoxObject>();
					lb.add(new BoxObject(table));
					lb.get(0).setColumnName(name);
					leaf.setContent(lb);
				}
				++leafIdx;
			}
		}
	}
	/**
	 * Returns the first three semicolon fields of the code, so "A;B;C;D" gives "A;B;C" and "A;B"
	 * gives "A;B"; a null object or an empty code gives "".
	 */
	public static String buttonIcon(TelbetixObject telbetixObjectSelected) {
		if(telbetixObjectSelected==null || telbetixObjectSelected.getCodice().isEmpty()) {
			return "";
		}
		// The limit of 5 keeps any fourth field intact in one chunk.
		String[] chunks=telbetixObjectSelected.getCodice().split(";",5);
		return String.join(";", Arrays.copyOf(chunks, Math.min(chunks.length, 3)));
	}
	
	/**
	 * Returns null, not an empty list, unless objHasImageBadge holds. The fourth code field is
	 * compiled as an assignment list. Each assignment named "B" has its value compiled again, and
	 * its Col, Pos, Txt and Ico assignments are copied into one Badge each. Attributes that are
	 * absent stay unset on the badge.
	 */
	public static List<Badge> getBadges(TelbetixObject ogg) {
		if(Box.objHasImageBadge(ogg)) {
			// The limit of 4 keeps every semicolon after the third inside this last chunk.
			String exp=ogg.getCodice().split(";",4)[3];
			AssignmentList st=AssigmentExecutor.compile(exp);
			List<VariableAssignment> badges = st.getAssignmentsByName("B");
			List<Badge> list=new ArrayList<Badge>();
			
			for(VariableAssignment va:badges) {
				Badge badge=new Badge();
				st=AssigmentExecutor.compile(va.getVariableValue().getValue());
				VariableAssignment attr;
				
				attr=st.getAssignment("Col");
				if(attr!=null) {
					badge.setCol(attr.getVariableValue().getValue());
				}
				
				attr=st.getAssignment("Pos");
				if(attr!=null) {
					badge.setPos(attr.getVariableValue().getValue());
				}
				
				attr=st.getAssignment("Txt");
				if(attr!=null) {
					badge.setTxt(attr.getVariableValue().getValue());
				}
				
				attr=st.getAssignment("Ico");
				if(attr!=null) {
					badge.setIcon(attr.getVariableValue().getValue());
				}
				list.add(badge);
			}
			return list;
		}
		return null;
	}
	
	/**
	 * A null object gives "". An object of class "J4;ICO" gives its bare code, and any other
	 * object gives its full canonical form.
	 */
	public static String getCellIconName(TelbetixObject telbetixObject) {
		if(null == telbetixObject)
			return "";
		
		if(telbetixObject.getTelbetixClass() != null && "J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm())){
			return telbetixObject.getCodice();
		}
		else{
			return telbetixObject.getCanonicalForm();
		}
	}
	
	/**
	 * For "J4;IMG" objects with badges, only the first three fields are kept, so "A;B;C;badges"
	 * gives "A;B;C". Images without badges return their code unchanged, and other classes return
	 * their canonical form.
	 */
	public static String getCellImageName(TelbetixObject telbetixObject) {
		
		if(null == telbetixObject)
			return "";
		
		if(telbetixObject.getTelbetixClass() != null && "J4;IMG".equals(telbetixObject.getTelbetixClass().getCanonicalForm())){
			String codice=telbetixObject.getCodice();
			if(Box.objHasImageBadge(telbetixObject)) {
				String[] split = codice.split(";");
				return split[0]+";"+split[1]+";"+split[2];
			}
			else {
				return codice;
			}
		}
		else{
			return telbetixObject.getCanonicalForm();
		}
	}
	
	public static boolean hasButton(TelbetixObject telbetixObject) {
		// True only for a non-null object with a non-empty code whose class is "J4;BTN".
		return null != telbetixObject && !"".equals(telbetixObject.getCodice()) && "J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) ? true : false;
	}
	
	public static boolean hasIcon(TelbetixObject ogg) {
		return null != ogg && "J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm()) ? true : false;
	}
	
	public static boolean hasImage(TelbetixObject ogg) {
		return null != ogg && "J4;IMG".equals(ogg.getTelbetixClass().getCanonicalForm()) ? true : false;
	}
	
	/**
	 * Requires an image whose code splits into at least four fields. String.split drops trailing
	 * empty strings, so "A;B;C;" counts as three fields and gives false. The text after the third
	 * semicolon must contain "B(".
	 */
	public static boolean objHasImageBadge(TelbetixObject ogg) {
		if(Box.hasImage(ogg) && ogg.getCodice().split(";").length>=4) {
			String exp=ogg.getCodice().split(";",4)[3];
			return exp.contains("B(")?true:false;
			}
		return false;
	}
	
	private WebupTable data=null;
	/**
	 * The first entry serves as the default layout.
	 */
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private final static Logger LOGGER=Logger.getLogger(BasicTelbetixUIComponent.class.getSimpleName());
	private static final long serialVersionUID = 1L;
	private String extendedDebug="";
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.BOX;
	}

	public WebupTable getData() {
		return data;
	}

	@Override
	public String getDebugInfo() {
		if(null!=getData()){
			return getData().getDebugInfo();
		}
		return null;
	}
	
	/**
	 * Returns null for an empty list. setLayouts must have been called first.
	 */
	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout(){
		return layouts.size()>0?layouts.get(0):null;
	}

	public String getExtendedDebug() {
		return extendedDebug;
	}
	
	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return layouts;
	}
	
	/**
	 * Always null, and setStyles below discards what it is given.
	 */
	@Override
	public Map<String, Map<String, String>> getStyles() {
		return null;
	}
	
	/**
	 * Starts from the grandparent and climbs two levels per step, so only every second ancestor is
	 * tested as a StylesContainer. The getWebup() root is always appended last. The parent must be
	 * non-null.
	 */
	@Override
	public List<StylesContainer> getStylesContainerAnchestors(){
		List<StylesContainer> ancestorsStyleComponents=new LinkedList<>();
		
		TelbetixUIComponent component = getParentComponent().getParentComponent();
		while(component != null){
			if(component instanceof StylesContainer){
				ancestorsStyleComponents.add((StylesContainer)component);
			}
			component = component.getParentComponent() != null ? component.getParentComponent().getParentComponent():null;
		}
		ancestorsStyleComponents.add(getWebup());
		return ancestorsStyleComponents;
	}
	
	public void setData(WebupTable data) {
		this.data = data;
	}
	
	public void setExtendedDebug(String info) {
		this.extendedDebug=info;
	}
	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}

	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {
	}
}
