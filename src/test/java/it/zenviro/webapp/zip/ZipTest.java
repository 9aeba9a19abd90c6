/*
 * Checks that Zip.unzip writes an archive's folders and files under the target directory. It also
 * checks that an entry whose path would leave the target is refused, and that nothing is written
 * outside.
 */
package it.zenviro.webapp.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipTest {

	@TempDir
	Path dir;

	/**
	 * The helper builds the archive in memory. Names ending in "/" become empty folder entries.
	 * Each file holds its own name, so a read shows where it landed. Closing the ZipOutputStream
	 * finishes the archive before its bytes are read.
	 */
	private static ZipInputStream zip(String... names) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					out.write(name.getBytes(StandardCharsets.UTF_8));
				}
				out.closeEntry();
			}
		}
		return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	void unzipsFoldersAndFilesIntoTheTarget() throws IOException {
		Path target = Files.createDirectory(dir.resolve("target"));
		Zip.unzip(target, zip("docs/", "docs/a.txt", "b.txt"));
		assertEquals("docs/a.txt", Files.readString(target.resolve("docs/a.txt")));
		assertEquals("b.txt", Files.readString(target.resolve("b.txt")));

		// Unzipping again into the same target tolerates the existing docs folder. It also creates
		// nuovi for c.txt even though the archive has no folder entry for it.
		Zip.unzip(target, zip("docs/", "nuovi/c.txt"));
		assertEquals("nuovi/c.txt", Files.readString(target.resolve("nuovi/c.txt")));
	}

	@Test
	void refusesAnEntryThatWouldLandOutsideTheTarget() throws IOException {
		Path target = Files.createDirectory(dir.resolve("target"));
		// Both names normalize to a path above target, one directly and one through docs/../...
		// Each must throw, and neither may leave evil.txt in the parent directory.
		assertThrows(RuntimeException.class, () -> Zip.unzip(target, zip("../evil.txt")));
		assertThrows(RuntimeException.class, () -> Zip.unzip(target, zip("docs/../../evil.txt")));
		assertFalse(Files.exists(dir.resolve("evil.txt")));
	}
}
