package com.galrivio.ap.zip;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Round-trips objects as gzipped UTF-8 JSON through one shared Jackson ObjectMapper.
 */
public class ObjectZipUtils {
  private static final Logger LOG = LoggerFactory.getLogger(ObjectZipUtils.class);
  private static final ObjectMapper objectMapper = new ObjectMapper();
  
  private static final int READ_WRITE_BUFFER_SIZE = 2048;
  /**
   * @param responseObj the object which needs to be compressed
   * @param minSizeForCompression minimum size in bytes of the serialized object for it to be compressed
   * @return compressed byte array of the object if its serialized size is at least {@code minSizeForCompression},
   * null otherwise, or a one-byte dummy array if the object cannot be serialized.
   */
  public byte[] compressObject(Object responseObj, int minSizeForCompression) {
    long startTime = System.nanoTime();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] compressedData = null;

    String responseString = null;
    try {
      responseString = objectMapper.writeValueAsString(responseObj);
    } catch (IOException e) {
      LOG.error("Error while writing object as string {}", e.getMessage());

      /** returning a dummy byte array such that it will never match the signature of GZIPInputStream
       while decompressing. ***/
      return new byte[1]; 
    }

    if (responseString == null) {
      return new byte[1];
    }

    byte[] data = responseString.getBytes(StandardCharsets.UTF_8);

    try (InputStream inStream = new ByteArrayInputStream(data)) {
      GZIPOutputStream gzip = new GZIPOutputStream(out);
      try {
        // The threshold is on the UTF-8 byte length of the JSON: with 1024, a 1000-byte payload
        // gives null, not compressed data.
        if (data.length >= minSizeForCompression) {
          byte[] buffer = new byte[READ_WRITE_BUFFER_SIZE];

          int len;
          while ((len = inStream.read(buffer)) != -1) {
            gzip.write(buffer, 0, len);
          }

          /** finish the underlying output stream, to ensure that nothing is left behind in the output stream buffer ***/
          gzip.finish();
          /** get the compressed data in byte array format ***/
          compressedData = out.toByteArray();

          long finishTime = System.nanoTime();
          long duration  = TimeUnit.NANOSECONDS.toMillis(finishTime - startTime);
          LOG.info("minSizeForCompression is {} bytes, the object of size {} bytes compressed to a size of {} bytes, in {} ms", minSizeForCompression, data.length, compressedData.length, duration);
        }
      } finally {
        gzip.close();
      }
    } catch (IOException e) {
      LOG.error("Error while compressing Object {}", e.getMessage());
    }

    // Null when below the threshold or on a compression error; a one-byte array means
    // serialization failed.
    return compressedData;
  }

  public Object decompressData(byte[] data) {
    long startTime = System.nanoTime();

    Object decompressedObject = null;

    try (InputStream inStream = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream()) {

      byte[] buffer = new byte[READ_WRITE_BUFFER_SIZE];

      int len;
      // With a non-empty buffer, read never returns 0 and gives -1 at end, so > 0 stops at the end
      // of the stream.
      while ((len = inStream.read(buffer)) > 0) {
        out.write(buffer, 0, len);
      }

      String uncompressedStr = out.toString(StandardCharsets.UTF_8);
      // Object.class yields maps, lists, strings and numbers, not the type that was compressed.
      decompressedObject = objectMapper.readValue(uncompressedStr, Object.class);

      long finishTime = System.nanoTime();
      long duration  = TimeUnit.NANOSECONDS.toMillis(finishTime - startTime);
      LOG.info("Decompressed object of size {} bytes to size {} bytes in {}ms", data.length, out.toByteArray().length, duration);
    } catch (IOException e) {
      // Input that is not GZIP, such as the one-byte array, fails as an IOException here, and null
      // is returned.
      LOG.error("Error while decompression: {}", e.getMessage());
    }

    return decompressedObject;
  }
}
