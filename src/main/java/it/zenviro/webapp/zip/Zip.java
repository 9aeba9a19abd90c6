package it.zenviro.webapp.zip;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

	public static void unzip(Path path, ZipInputStream zis) {
		try {
			ZipEntry entry = null;
			while ((entry = zis.getNextEntry()) != null) {
				save(path, zis, entry);
				zis.closeEntry();
			}
		} catch (IOException e) {
			// I/O failures are wrapped unchecked, so unzip declares no exceptions. Entries saved
			// before the failure stay on disk.
			throw new RuntimeException(e);
		}
	}

	private static void save(Path dest, ZipInputStream zis, ZipEntry entry) {
		try {
			// reject entries that would end up outside the destination directory
			Path target = dest.resolve(entry.getName()).normalize();
			if (!target.startsWith(dest.normalize()))
				throw new IOException("Zip entry outside destination: " + entry.getName());

			// Missing parent directories are created; an existing directory is kept.
			// Files.copy fails if the target file already exists.
			if (entry.isDirectory())
				Files.createDirectories(target);
			else {
				Files.createDirectories(target.getParent());
				Files.copy(zis, target);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
