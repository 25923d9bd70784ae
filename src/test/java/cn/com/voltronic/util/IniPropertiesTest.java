package cn.com.voltronic.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CustomerConfig reads config/config.properties through IniProperties and writes changes back at once. */
class IniPropertiesTest {

	@TempDir
	Path dir;

	private IniProperties open(Path file) throws Exception {
		IniProperties p = new IniProperties();
		p.setProperyfile(file.toString());
		p.load();
		return p;
	}

	@Test
	void readsPropertiesSyntax() throws Exception {
		Path file = dir.resolve("config.properties");
		Files.write(file, List.of("# ports", "mysqlPort=3306", "RootContext = ViewPower", "path=C:\\\\vp"));
		IniProperties p = open(file);
		assertEquals("3306", p.getProperty("mysqlPort"));
		assertEquals("ViewPower", p.getProperty("RootContext"));
		assertEquals("C:\\vp", p.getProperty("path"));
		assertNull(p.getProperty("none"));
	}

	@Test
	void setPropertyRewritesOnlyItsLineAndPersists() throws Exception {
		Path file = dir.resolve("config").resolve("config.properties");
		Files.createDirectories(file.getParent());
		Files.write(file, List.of("# ports", "mysqlPort=3306", "webPort=15178"));
		IniProperties p = open(file);
		p.setProperty("mysqlPort", "3307");
		p.setProperty("title", "\u7535\u6e90");

		List<String> lines = Files.readAllLines(file, StandardCharsets.ISO_8859_1);
		assertEquals("# ports", lines.get(0));
		assertEquals("mysqlPort=3307", lines.get(1));
		assertEquals("webPort=15178", lines.get(2));
		assertEquals(4, lines.size());

		IniProperties again = open(file);
		assertEquals("3307", again.getProperty("mysqlPort"));
		assertEquals("15178", again.getProperty("webPort"));
		assertEquals("\u7535\u6e90", again.getProperty("title"));
	}

	@Test
	void missingFileIsMadeOnFirstWrite() throws Exception {
		Path file = dir.resolve("new").resolve("config.properties");
		IniProperties p = open(file);
		assertNull(p.getProperty("mysqlPort"));
		p.setProperty("mysqlPort", "3306");
		assertEquals("3306", open(file).getProperty("mysqlPort"));
	}
}
