/*
 * Builds Image components from a FUN and keeps the first object parsed from it. reload resolves
 * that object's tipo, parametro and codice and joins them into the image URI. applySetup replaces
 * the component's setup outright rather than merging it.
 */
package com.telbetix.comp.img.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.img.Image;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.sico.fun.parser.FUNParser;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Dependent
@Default
public class ImageDAOTelbetix extends AbstractComponentDAO<Image> implements ImageDAO {

    private static final long serialVersionUID = 1L;
    /**
     * Joins the three URI parts; for example, tipo A, parametro B and codice C give "A;B;C".
     */
    private static final char sep = ';';

    /**
     * The image shows the first object of its FUN, 1(tipo;parametro;codice).
     */
    @Override
    public Image buildComponent(String fun) {
        // The base component comes from the superclass, and only index 0 of the parsed FUN objects
        // is kept.
        Image image = super.buildComponent(fun);
        image.setTelbetixObject(new FUNParser().parse(fun).getTelbetixObjs(0));
        return image;
    }

    @Override
    public void reload(Image component) {
        // Without a telbetix object the previous URI is kept.
        if (component.getTelbetixObject() != null) {
            String t = resolveExpression(component, component.getTelbetixObject().getTipo());
            String p = resolveExpression(component, component.getTelbetixObject().getParametro());
            String k = resolveExpression(component, component.getTelbetixObject().getCodice());
            // Each part is resolved separately before joining, so a separator inside a resolved
            // value is not escaped.
            component.setTelbetixImageURI(t + sep + p + sep + k);
        }
    }

    @Override
    public void applySetup(Image comp, Setup s) {
        // Unlike the Graph and ImageList DAOs, no section is checked and nothing is merged; a null
        // setup is stored as given.
        comp.setSetup(s);
    }

}
