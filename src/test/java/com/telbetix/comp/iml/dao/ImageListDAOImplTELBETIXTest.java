/*
 * Checks that an image list turns each of its objects into an image on every load, with the list's
 * variable values put into the object's code, text and exec. It also checks that an image's name
 * joins its type, parameter and code with ";".
 */
package com.telbetix.comp.iml.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.test.TestHost;

import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class ImageListDAOImplTELBETIXTest {

	@Test
	void eachObjectIsResolvedIntoAnImageAgainOnEveryLoad() {
		ImageListDAO dao = TestHost.bean(ImageListDAO.class);
		ImageList iml = dao.buildComponent(null);
		TelbetixObject o = new TelbetixObject("CN;COL;[CLIENTE]");
		o.setTesto("Ordini di [CLIENTE]");
		o.setExec("F(EXB;LOA10_SE;ELK) 1(CN;COL;[CLIENTE])");
		iml.setTelbetixObjects(List.of(o));
		// Every [CLIENTE] in the code, text and exec takes this value, so "CN;COL;[CLIENTE]"
		// becomes "CN;COL;ACME".
		iml.putValue("CLIENTE", "ACME");
		dao.load(iml);
		Image image = iml.getImages().get(0);
		assertEquals("CN;COL;ACME", image.getName());
		assertEquals("Ordini di ACME", image.getDesc());
		assertEquals("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)", image.getExec());

		// After a new value and a second load there is still one image, now coded "BETA", so the
		// images are built again from the objects rather than added to.
		iml.putValue("CLIENTE", "BETA");
		dao.load(iml);
		assertEquals(1, iml.getImages().size());
		assertEquals("BETA", iml.getImages().get(0).getCodice());

		// An image set field by field gets the same name, "CN;COL;ACME", as the one resolved from
		// an object.
		Image bare = new Image();
		bare.setTipo("CN");
		bare.setParametro("COL");
		bare.setCodice("ACME");
		assertEquals("CN;COL;ACME", bare.getName());
	}
}
