/*
 * Checks which light a Semaphore turns on for a value against thresholds 1.000 and 2.000,5,
 * written with dot thousands and comma decimals, and that Inv yes in the SEM setup swaps green and
 * red.
 */
package it.zenviro.comp.sem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupele.TelbetixElement;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import org.junit.jupiter.api.Test;

class SemaphoreTest {

	/**
	 * The lit lights, green, yellow and red, as G, Y and R.
	 */
	private static String lights(String value, boolean inverted) {
		Semaphore s = new Semaphore();
		s.setTelbetixElementData(new TelbetixElementData(new TelbetixElement(value, "1.000", "2.000,5")));
		if (inverted) {
			// The setup is created only for the inverted case, so normal cases run with none.
			s.setSetup(new Setup());
			s.getSetup().getAttributes(SetupKey.SEM).put("Inv", "yes");
		}
		return (s.getGreenClass().isEmpty() ? "" : "G") + (s.getYellowClass().isEmpty() ? "" : "Y") + (s.getRedClass().isEmpty() ? "" : "R");
	}

	@Test
	void theValueAgainstTheThresholdsLightsOneColourAndInvSwapsGreenAndRed() {
		assertEquals("G", lights("999,99", false));
		assertEquals("Y", lights("1.500", false));
		assertEquals("R", lights("2.000,6", false));
		assertEquals("R", lights("999,99", true));
		assertEquals("Y", lights("1.500", true));
		assertEquals("G", lights("2.000,6", true));
		// A value equal to the lower threshold lights nothing.
		assertEquals("", lights("1.000", false));
	}
}
