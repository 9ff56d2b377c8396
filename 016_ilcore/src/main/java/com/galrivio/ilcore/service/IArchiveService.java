/*
 * Contract for compressing one file into a directory, or a list of files into one archive.
 */
package com.galrivio.ilcore.service;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IArchiveService {

  File compress(File file, File targetDir) throws IOException;

  void compressList(List<File> files, File archive) throws IOException;
}
