/*
 * Unpacks an archive by streaming it entry by entry through ZipInputStream. Each entry is written
 * under the output folder at the path resolved from its stored name. Directory entries become
 * folders, and file entries first get their parent folders and then overwrite any file already at
 * that path. An IOException is logged and rethrown unchecked, so files written before the failure
 * stay in place.
 */
package com.obroro.softswitch.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extracts a zip file into a folder.
 */
public final class JZipFile {

    private static final Logger logger = Logger.getLogger(JZipFile.class.getName());

    private JZipFile() {
    }

    /**
     * @throws UncheckedIOException when the zip file cannot be read to its end or a file cannot be written.
     */
    public static void unZipIt(String zipFile, String outputFolder) {
        Path folder = new File(outputFolder).toPath();

        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(zipFile).toPath()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                Path target = folder.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    // Files.copy reads the zip stream only to the end of the current entry, which
                    // lets the loop go on to the next one.
                    Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "Falha ao extrair o arquivo " + zipFile, e);
            throw new UncheckedIOException(e);
        }
    }
}
