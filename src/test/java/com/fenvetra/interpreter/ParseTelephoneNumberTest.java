/*
 * Tests ParseTelephoneNumber by comparing the printed form of each returned expression with the
 * expected text in the kernel's notation. A parsed number prints as an Association of Prefix,
 * ISOCode, Phone and NumberType rules, and a failure prints as $Failed. A call takes the number
 * and then an optional region and an optional output format, or a format alone when the number
 * starts with a plus.
 */
package com.fenvetra.interpreter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseTelephoneNumberTest {
	private static final String LONDON = "020 7946 0018";

	/**
	 * Only the Phone rule changes between the London cases, because it follows the requested
	 * format; without a format, Phone holds the bare national digits.
	 */
	private static String london(String phone) {
		return "Association[Rule[\"Prefix\", \"44\"], Rule[\"ISOCode\", \"GB\"], Rule[\"Phone\", \""
				+ phone + "\"], Rule[\"NumberType\", 0]]";
	}

	@Test
	public void parsesInternationalFormWithoutRegion() {
		assertEquals(london("2079460018"), ParseTelephoneNumber.parse("+44 20 7946 0018").toString());
		// A non-geographic number keeps its own calling code as the prefix
		assertEquals("Association[Rule[\"Prefix\", \"800\"], Rule[\"ISOCode\", \"001\"], "
				+ "Rule[\"Phone\", \"12345678\"], Rule[\"NumberType\", 3]]",
				ParseTelephoneNumber.parse("+800 1234 5678").toString());
	}

	@Test
	public void parsesAgainstRegionCodeOrCallingCode() {
		// The region may be given as an ISO code, as a bare calling code, or as a calling code
		// with a plus.
		assertEquals(london("2079460018"), ParseTelephoneNumber.parse(LONDON, "GB").toString());
		assertEquals(london("2079460018"), ParseTelephoneNumber.parse(LONDON, "44").toString());
		assertEquals(london("2079460018"), ParseTelephoneNumber.parse(LONDON, "+44", "STRING").toString());
	}

	@Test
	public void formatsOutput() {
		assertEquals(london("+44 20 7946 0018"), ParseTelephoneNumber.parse(LONDON, "GB", "INTERNATIONAL").toString());
		assertEquals(london("+442079460018"), ParseTelephoneNumber.parse(LONDON, "GB", "E164").toString());
		assertEquals(london("020 7946 0018"), ParseTelephoneNumber.parse(LONDON, "GB", "NATIONAL").toString());
		assertEquals(london("2079460018"), ParseTelephoneNumber.parse(LONDON, "GB", "STRING").toString());
		assertEquals(london("+442079460018"), ParseTelephoneNumber.parse("+44 20 7946 0018", "E164").toString());
	}

	@Test
	public void parsesListAgainstCandidateRegions() {
		// Each number is tried against the candidate regions, so the US number resolves even
		// though "GB" is listed first, while "12" matches neither region and gives $Failed in its
		// own slot.
		assertEquals("List[Association[Rule[\"Prefix\", \"1\"], Rule[\"ISOCode\", \"US\"], "
				+ "Rule[\"Phone\", \"+16502530000\"], Rule[\"NumberType\", 2]], "
				+ london("+442079460018") + ", $Failed]",
				ParseTelephoneNumber.parseList(new String[] {"(650) 253-0000", LONDON, "12"},
						new String[] {"GB", "US"}, "E164").toString());
	}

	@Test
	public void failsOnBadInput() {
		// a character outside the accepted set
		assertEquals("$Failed", ParseTelephoneNumber.parse("+44 20 7946 0018;").toString());
		assertEquals("$Failed", ParseTelephoneNumber.parse(LONDON + ";", "GB").toString());
		// a number that is not valid
		assertEquals("$Failed", ParseTelephoneNumber.parse("+44 20 7946", "GB", "STRING").toString());
		// no plus and no region
		assertEquals("$Failed", ParseTelephoneNumber.parse(LONDON).toString());
		// Here "E164" counts as a format rather than a region, so the number still lacks both a
		// plus and a region.
		assertEquals("$Failed", ParseTelephoneNumber.parse(LONDON, "E164").toString());
		// an unknown format, though the number is valid
		assertEquals("$Failed", ParseTelephoneNumber.parse(LONDON, "GB", "FOO").toString());
	}

	@Test
	public void mapsLettersToKeypadDigits() {
		// FLOWERS maps on the keypad to 3569377, and the leading 1 becomes the prefix instead of
		// staying in Phone.
		String flowers = "Association[Rule[\"Prefix\", \"1\"], Rule[\"ISOCode\", \"US\"], "
				+ "Rule[\"Phone\", \"8003569377\"], Rule[\"NumberType\", 3]]";
		assertEquals(flowers, ParseTelephoneNumber.parse("1-800-FLOWERS", "US").toString());
		// the leading plus is kept
		assertEquals(flowers, ParseTelephoneNumber.parse("+1 800 FLOWERS").toString());
	}
}
