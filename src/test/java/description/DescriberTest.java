/*
 * Years carry flag bits above the year value: 0x4000 gives a century (1850 gives 1850 / 100 + 1 =
 * 19th), 0x2000 a decade, and 0x8000 BC. Plain values below 1000 get AD, and 8190 reads as
 * unknown.
 */
package description;

import static org.junit.jupiter.api.Assertions.assertEquals;

import data.Database;
import org.junit.jupiter.api.Test;

class DescriberTest {
	private final Describer describer = new Describer(Database.get("en"));

	@Test
	void yearsByTheirBits() {
		assertEquals("1850", describer.formatYear(1850));
		assertEquals("19th century", describer.formatYear(0x4000 | 1850));
		assertEquals("1st century", describer.formatYear(0x4000 | 50));
		assertEquals("1960s", describer.formatYear(0x2000 | 1960));
		assertEquals("500 BC", describer.formatYear(0x8000 | 500));
		assertEquals("800 AD", describer.formatYear(800));
		assertEquals("unknown", describer.formatYear(8190));
	}

	@Test
	void rangesWithOneOrBothYears() {
		StringBuilder builder = new StringBuilder();
		describer.appendRange(builder, 1850, 1920);
		// In ranges, 8191 and 8190 both count as a missing year, leaving only "died" or "born".
		describer.appendRange(builder, 8191, 1400);
		describer.appendRange(builder, 1946, 8191);
		describer.appendRange(builder, 1946, 8190);
		assertEquals("(1850 - 1920)(died 1400)(born 1946)(born 1946)", builder.toString());
	}
}
