/*
 * Turns one StAX StartElement for a DYN tag into a Dynamism by walking its attributes once and
 * routing each known name to the matching setter or list. Names are compared as namespace-less
 * QNames, so a namespaced attribute matches no branch and is ignored, as is any unknown attribute.
 * Where and Base both feed the same target list through splitDynamismTargets.
 */
package it.zenviro.dyn;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/*
* Analyze xml tag DYN for extracting dynamism lists
*/
public class XMLToDynamism {

    private static final String WHERE_ATTR_NAME = "Where";
    private static final String WHEN_ATTR_NAME = "When";
    private static final String TIT_ATTR_NAME = "Title";
    private static final String SECVAR_ATTR_NAME = "Sec.Var";
    private static final String SCHVAR_ATTR_NAME = "Sch.Var";
    private static final String SSCVAR_ATTR_NAME = "Ssc.Var";
    private static final String BASE_ATTR_NAME = "Base";
    private static final String EXEC_ATTR_NAME = "Exec";
    private static final String ENABLED_ATTR_NAME = "Enabled";

    /**
     * Dynamism targets is a list split with , (even with parameter ex: PR,CO;1)
     *
     * @param target the DYN Where attribute
     * @return  array of strings (target names)
     */
    private static String[] splitDynamismTargets(String target) {
        // A missing or empty value still yields one target, the empty name.
        if (null == target || target.isEmpty()) {
        	return new String[]{""};
        }
        // Without a comma the value is returned whole, as a single target.
        if (target.indexOf(',')==-1) 
        	return new String[]{target};
     	
        // String.split drops trailing empty pieces and does not trim: "PR, CO;1," gives "PR" and "
        // CO;1", and the loop then cuts the second at its first semicolon to " CO".
        String[] tt = target.split(",");
        for (int i=0; i < tt.length; i++) {
        	String t = tt[i];
        	if (t.contains(";")) {
        		tt[i] = t.substring(0, t.indexOf(";"));
        	}
        }
        return tt;
    }
    /**
     * @param element the DYN start element
     * @return a dynamism object element containing dynamism data analyzed from xml
     */
    public static Dynamism transform(StartElement element) {
        Dynamism dyn = new Dynamism();
        // One list is shared by the Where and Base branches, so when both attributes are present
        // their targets are concatenated in attribute order rather than one replacing the other.
        List<String> targets = new LinkedList<>();
        Iterator<Attribute> iterator = element.getAttributes();

        while (iterator.hasNext()) {
            Attribute attribute = iterator.next();
            QName name = attribute.getName();
            String value = attribute.getValue();
            if (name.equals(new QName(WHEN_ATTR_NAME))) {
                // Without a When attribute the constructor's default event remains.
                dyn.setEvent(value);
            } else
            if (name.equals(new QName(WHERE_ATTR_NAME))) {
            	String[] dynTargets=splitDynamismTargets(value);
            	for(String target: dynTargets) {
                     targets.add(target);
            	}
                dyn.setTargets(targets);
            } else
            if (name.equals(new QName(BASE_ATTR_NAME))) {
            	String[] dynTargets=splitDynamismTargets(value);
            	for(String target: dynTargets) {
                     targets.add(target);
            	}
                dyn.setTargets(targets);
            } else
            if (name.equals(new QName(SCHVAR_ATTR_NAME))) {
                // getVariables creates the variables object on demand; each of the three Var
                // attributes adds its raw, unevaluated text to its own list.
                dyn.getVariables().getSchExpressions().add(value);
            } else
            if (name.equals(new QName(SSCVAR_ATTR_NAME))) {
            	dyn.getVariables().getSscExpressions().add(value);
            } else
            if (name.equals(new QName(SECVAR_ATTR_NAME))) {
            	dyn.getVariables().getSecExpressions().add(value);
            } else
            if (name.equals((new QName(EXEC_ATTR_NAME)))) {
                dyn.exec(value);
            } else
            if (name.equals(new QName(TIT_ATTR_NAME))) {
                dyn.setTitle(value);
            } else
            if (name.equals(new QName(ENABLED_ATTR_NAME))) {
                dyn.setEnabled(value);
            }
        }
        return dyn;
    }

}
