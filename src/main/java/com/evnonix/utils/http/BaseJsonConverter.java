/*
 * Gson converter for Retrofit that reads each response body fully into memory. It lets a subclass
 * inspect the body as a generic JsonObject through checkBody, and only then parses the same bytes
 * into the requested type. Read and parse failures go to onParseError with the body as UTF-8 text;
 * by default that rethrows the cause inside a ConversionException, while subclasses use their own
 * exception types. BufferedTypedInput replays the buffered bytes, because the first read consumes
 * the original stream.
 */
package com.evnonix.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;

public class BaseJsonConverter extends GsonConverter
{
    /**
     * The same instance serves both the JsonObject check and the typed parse.
     */
    protected final Gson gson;

    public BaseJsonConverter(Gson gson)
    {
        super(gson, "UTF-8");
        this.gson = gson;
    }

  private Object parseBody(TypedInput input, Type type, byte[] bytes)
    throws ConversionException
  {
      InputStreamReader reader = null;
      // UTF-8 is used unless a MIME type is present, in which case the charset is taken from it.
      String charset = "UTF-8";
      if (input.mimeType() != null) {
          charset = MimeUtil.parseCharset(input.mimeType());
      }
      try {
          reader = new InputStreamReader(input.in(), charset);
          return this.gson.fromJson(reader, type);
      } catch (IOException e) {
          // onParseError normally throws; the null return is reached only if an override returns
          // instead.
          onParseError(toUtf8String(bytes), e);
          return null;
      } catch (JsonParseException e) {
          onParseError(toUtf8String(bytes), e);
          return null;
      } finally {
          if (reader != null) {
              try {
                  reader.close();
              } catch (IOException ignored) {
              }
          }
      }
  }

  private static String toUtf8String(byte[] bytes)
  {
    // A null buffer or a failed decode gives empty text, so onParseError always receives a
    // non-null string.
    String text = "";
    try
    {
      text = bytes == null ? text : new String(bytes, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    return text;
  }

    /**
     * Hook for subclasses: throwing a ConversionException rejects the body before the typed parse.
     */
    protected void checkBody(JsonObject json)throws ConversionException {}


    protected void onParseError(String rawText, Throwable e) throws ConversionException {
        throw new ConversionException(e);
    }

  // Buffers the body so it can be checked as a JsonObject first and then parsed into the target type
  @Override
  public Object fromBody(TypedInput input, Type type) throws ConversionException {
      byte[] bytes = null;
      try {
          InputStream in = input.in();
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          if (in != null) {
              byte[] readBuff = new byte[4096];
              while (true) {
                  int read = in.read(readBuff);
                  if (read == -1) {
                      break;
                  }
                  outputStream.write(readBuff, 0, read);
              }
          }
          bytes = outputStream.toByteArray();
          // The body is parsed twice: once here as a JsonObject, and again in parseBody into the
          // target type.
          checkBody(this.gson.fromJson(new InputStreamReader(new ByteArrayInputStream(bytes)), JsonObject.class));
      } catch (IOException e) {
          onParseError(toUtf8String(bytes), e);
      } catch (com.google.gson.JsonParseException e) {
          onParseError(toUtf8String(bytes), e);
      }
      // bytes stays null only when reading failed and onParseError returned normally; the original
      // input is then passed on.
      if (bytes == null) {
          return parseBody(input, type, bytes);
      }
      return parseBody(new BufferedTypedInput(input.mimeType(), input.length(), new ByteArrayInputStream(bytes)), type, bytes);
  }

  /**
   * Keeps the original MIME type and length, so parseBody picks the same charset as for the raw
   * input.
   */
  private static final class BufferedTypedInput
    implements TypedInput
  {
    private final String mime;
    private final long length;
    private final InputStream stream;

    private BufferedTypedInput(String mime, long length, InputStream stream)
    {
      this.mime = mime;
      this.length = length;
      this.stream = stream;
    }

    @Override
    public final InputStream in()
            throws IOException
    {
      return stream;
    }

    @Override
    public final long length()
    {
      return length;
    }

    @Override
    public final String mimeType()
    {
      return mime;
    }
  }
}
