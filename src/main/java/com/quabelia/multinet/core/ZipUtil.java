package com.quabelia.multinet.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Provides various helpers for ZIP file handling.
 */
public final class ZipUtil {

	/**
	 * Extracts the given ZIP file to the destination directory.
	 * <p>
	 * Directory entries of the archive are created under the destination directory. Extraction stops on the first
	 * failure or when the cancel signal is raised.
	 *
	 * @param dstDir destination directory where to extract archive
	 * @param zipFile ZIP file to extract
	 * @param cancelSignal optional signal checked before each entry to stop extraction
	 * @return {@code true} if the archive contents were successfully extracted; {@code false} otherwise
	 */
	public static boolean unzip(File dstDir, File zipFile, CancelSignal cancelSignal) {
		// Stays true until an entry fails, and is forced false by any exception, so callers get
		// false for a partial extraction too.
		boolean result = true;
		InputStream inputStream = null;
		ZipInputStream zipInputStream = null;

		try {
			inputStream = new FileInputStream(zipFile);
			zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream, 8192));

			ZipEntry zipEntry = zipInputStream.getNextEntry();
			byte[] buffer = new byte[8192];

			// The cancel signal is checked before each entry, never during one, so a single large
			// entry is always written in full.
			while (result && (zipEntry != null) && ((cancelSignal == null) || !cancelSignal.isCancelled())) {
				String fileName = zipEntry.getName();
				File fileOrDir = new File(dstDir, fileName);

				// refuse entries that would be written outside of the destination directory
				String dstDirPath = dstDir.getCanonicalPath();
				String entryPath = fileOrDir.getCanonicalPath();
				// Adding the separator stops a sibling match: with destination "/a/out",
				// "/a/outx/f" shares the prefix but is refused.
				if (!entryPath.equals(dstDirPath) && !entryPath.startsWith(dstDirPath + File.separator)) {
					result = false;
					// With result false, continue re-tests the loop condition and ends extraction.
					continue;
				}

				if (zipEntry.isDirectory()) {
					if (!fileOrDir.exists()) {
						if (!fileOrDir.mkdirs()) {
							result = false;
							continue;
						}
					}
				} else {
					OutputStream fileOutput = null;
					try {
						fileOrDir.getParentFile().mkdirs();
						fileOutput = new FileOutputStream(fileOrDir);
						fileOutput = new BufferedOutputStream(fileOutput, 8192);
						// read returns -1 at the end of the current entry, not of the archive, so
						// each file gets only its own bytes.
						for (int count = zipInputStream.read(buffer, 0, 8192); count > 0; count = zipInputStream.read(
								buffer, 0, 8192)) {
							fileOutput.write(buffer, 0, count);
						}
						fileOutput.flush();
					} finally {
						if (fileOutput != null) {
							fileOutput.close();
						}
					}
				}

				zipEntry = zipInputStream.getNextEntry();
			}
			// Entries left when the signal is raised make a partial extraction.
			result = result && (zipEntry == null);
		} catch (Exception e) {
			// Catches any exception, including those from canonical path resolution and malformed
			// archives.
			result = false;
		} finally {
			// Closing the ZipInputStream also closes the buffered and file streams it wraps; the
			// else branch runs only if the wrapper was never built.
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					// do nothing
				}
			} else if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}

		return result;
	}

	/**
	 * Reads entry with specified path from ZIP file.
	 *
	 * @param zipFile ZIP file to read
	 * @param path the full path of entry to return
	 * @return the array of read data or {@code null} if entry does not exist in specified file
	 */
	public static byte[] readZipEntry(File zipFile, String path) {

		byte[] result = null;
		InputStream inputStream = null;
		ZipFile zip = null;

		try {
			zip = new ZipFile(zipFile, ZipFile.OPEN_READ);

			ZipEntry ze = zip.getEntry(path);

			// getSize is -1 when the size is unknown, which passes. Sizes too large for a byte
			// array skip the read and return null.
			if ((ze != null) && (ze.getSize() <= Integer.MAX_VALUE)) {
				byte[] data;
				try {
					inputStream = zip.getInputStream(ze);
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int readBytes;

					while ((readBytes = inputStream.read(buffer)) != -1) {
						byteArrayOutputStream.write(buffer, 0, readBytes);
					}

					data = byteArrayOutputStream.toByteArray();

				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}

				// Set only after the whole entry is read and closed, so an IOException leaves
				// null.
				result = data;
			}

		} catch (IOException e) {
			// do nothing
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}

		return result;
	}

	/**
	 * Reads the file with specified path from ZIP-archive located in the other stream.
	 *
	 * @param inputStream input stream with ZIP-archive
	 * @param filePath the full path of file to return
	 * @return the array of read data or {@code null} if entry does not exist in specified file
	 */
	public static byte[] readZipEntryFromStream(InputStream inputStream, String filePath) {
		byte[] result = null;
		ZipInputStream zipInputStream = null;

		try {
			// Wrapping the caller's stream means the finally block closes that stream as well.
			zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream, 8192));
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			boolean continueParse = true;

			while (continueParse && result == null && zipEntry != null) {
				// A directory entry is skipped even if its name matches.
				if (!zipEntry.isDirectory() && zipEntry.getName().equals(filePath)) {
					// An oversized match stops the search and returns null instead of looking for
					// a later duplicate.
					if (zipEntry.getSize() <= Integer.MAX_VALUE) {
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						int readBytes;

						while (true) {
							readBytes = zipInputStream.read(buffer);

							if (readBytes == -1) {
								break;
							}

							byteArrayOutputStream.write(buffer, 0, readBytes);
						}

						result = byteArrayOutputStream.toByteArray();

					} else {
						continueParse = false;
					}
				}

				if (continueParse && result == null) {
					zipEntry = zipInputStream.getNextEntry();
				}
			}

		} catch (IOException e) {
			// The finally block still closes the streams before this null is returned.
			return null;
		} finally {
			closeQuietly(zipInputStream);
		}

		return result;
	}

	/**
	 * Accepts null and ignores close errors.
	 */
	private static void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}
}
