/*
 * Checks ZipUtil on small archives made in a temporary folder. It covers extracting files and
 * folders, reading a single entry from a file or a stream, refusing entries that resolve outside
 * the destination, and stopping early when a signal is raised. Every file entry holds its own name
 * as bytes, so the content checks compare against the name.
 */
package com.quabelia.multinet.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Makes a ZIP whose entries are named by the given names; a name ending in '/' is a folder. */
	private File zip(final String... names) throws IOException {
		// TemporaryFolder deletes the archive and every folder made here after each test.
		File file = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				// Folder entries are written with no data, and file entries hold their name's
				// bytes.
				if (!name.endsWith("/")) {
					out.write(name.getBytes());
				}
			}
		}
		return file;
	}

	@Test
	public void unzipsFilesAndFoldersAndReadsOneEntry() throws IOException {
		File zip = zip("web/", "web/a.html", "b.txt");
		File dst = tmp.newFolder();

		// The null third argument means no stop signal, and true reports that every entry was
		// extracted.
		assertTrue(ZipUtil.unzip(dst, zip, null));
		assertTrue(new File(dst, "web").isDirectory());
		assertArrayEquals("web/a.html".getBytes(), Files.readAllBytes(new File(dst, "web/a.html").toPath()));
		assertArrayEquals("b.txt".getBytes(), Files.readAllBytes(new File(dst, "b.txt").toPath()));

		assertArrayEquals("b.txt".getBytes(), ZipUtil.readZipEntry(zip, "b.txt"));
		// A name that is not in the archive gives null rather than an exception.
		assertNull(ZipUtil.readZipEntry(zip, "c.txt"));
		assertArrayEquals("web/a.html".getBytes(), ZipUtil.readZipEntryFromStream(new FileInputStream(zip), "web/a.html"));
		// A folder entry read from the stream gives null, not empty content.
		assertNull(ZipUtil.readZipEntryFromStream(new FileInputStream(zip), "web/"));
	}

	@Test
	public void createsFoldersThatHaveNoEntryOfTheirOwn() throws IOException {
		File dst = tmp.newFolder();

		// The only entry is nested two folders deep, so unzip must create web and web/css itself.
		assertTrue(ZipUtil.unzip(dst, zip("web/css/a.css"), null));
		assertArrayEquals("web/css/a.css".getBytes(), Files.readAllBytes(new File(dst, "web/css/a.css").toPath()));
	}

	@Test
	public void refusesEntryClimbingOutOfDestination() throws IOException {
		File dst = tmp.newFolder("out");

		// The destination is named "out", and the bad entry resolves to the sibling "outx". That
		// path still begins with the destination's path as a string, so only a check on whole path
		// parts refuses it.
		assertFalse(ZipUtil.unzip(dst, zip("a.txt", "../outx/b.txt", "c.txt"), null));
		// Entries before the bad one stay extracted. Nothing from the bad entry onward is written,
		// and unzip returns false.
		assertTrue(new File(dst, "a.txt").exists());
		assertFalse(new File(tmp.getRoot(), "outx/b.txt").exists());
		assertFalse(new File(dst, "c.txt").exists());
	}

	@Test
	public void stopsWhenSignalIsRaised() throws IOException {
		File dst = tmp.newFolder();
		// The one-element array lets the lambda refer to the file it watches.
		File[] extracted = { new File(dst, "a.txt") };

		// The signal becomes true as soon as a.txt exists. This shows it is checked between
		// entries: unzip stops before b.txt and returns false.
		assertFalse(ZipUtil.unzip(dst, zip("a.txt", "b.txt"), () -> extracted[0].exists()));
		assertTrue(extracted[0].exists());
		assertFalse(new File(dst, "b.txt").exists());
	}
}
