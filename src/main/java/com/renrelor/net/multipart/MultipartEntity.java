/*
 * Builds a multipart/form-data request body from name-value parameters and, optionally, one file
 * stream. Each constructor encodes the text parts to bytes in the given charset before anything is
 * written. All parts share one boundary, and writeTo later emits the parameters, the file header,
 * the file bytes and the closing footer in that order. getContentLength adds up the same pieces,
 * and the file stream is read only once.
 */
package com.renrelor.net.multipart;

import com.renrelor.exception.EntityException;
import com.renrelor.net.MultipartHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.AbstractHttpEntity;

@SuppressWarnings("deprecation")
public final class MultipartEntity extends AbstractHttpEntity {


    /**
     * A random boundary per instance. It is assigned before either constructor body runs, so the
     * parameter block, file header, footer and Content-Type all use the same value.
     */
    private String boundary = UUID.randomUUID().toString();

    private InputStream fileStream;

    private byte[] paramBytes;
    private byte[] fileHeader;
    private byte[] middleBytes;
    private byte[] footer;

    /**
     * With params null, the body has only the file part and the footer. Any bad parameter or
     * unknown charset becomes an EntityException.
     */
    public MultipartEntity(List<? extends NameValuePair> params,
                           InputStream fileStream, String fileBodyFieldName, String fileName,
                           String charset) throws EntityException {
        if (params != null) {
            String paramBody;
            try {
                paramBody = MultipartHelper.buildParams(params, boundary);
            } catch (IllegalArgumentException exception) {
                throw new EntityException(exception);
            }
            try {
                paramBytes = paramBody.getBytes(charset);
            } catch (UnsupportedEncodingException exception) {
                throw new EntityException(exception);
            }
        }
        try {
            // The leading CRLF closes the parameter block before the file part's boundary line.
            // The placeholders are boundary, form field name and file name.
            String fileHeaderString = "\r\n--%1$s\r\nContent-Disposition: form-data; name=\"%2$s\"; filename=\"%3$s\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            fileHeader = String.format(fileHeaderString, boundary,
                    fileBodyFieldName, fileName).getBytes(charset);

            // The footer must always be set, because writeTo writes it without a null check.
            footer = MultipartHelper.buildFooter(boundary).getBytes(charset);
        } catch (UnsupportedEncodingException exception) {
            throw new EntityException(exception);
        }
        this.fileStream = fileStream;
        setContentType(MultipartHelper.contentType(boundary));
    }

    /**
     * Builds a body with parameters only. fileHeader and fileStream stay null, so writeTo and
     * getContentLength skip the file part.
     */
    public MultipartEntity(List<? extends NameValuePair> params, String charset)
            throws EntityException {
        if (params != null) {
            try {
                String paramBody;
                try {
                    paramBody = MultipartHelper.buildParams(params, boundary);
                } catch (IllegalArgumentException exception) {
                    throw new EntityException(exception);
                }
                try {
                    paramBytes = paramBody.getBytes(charset);
                } catch (UnsupportedEncodingException exception) {
                    throw new EntityException(exception);
                }

                footer = MultipartHelper.buildFooter(boundary).getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        // This runs when params is null, or when encoding the footer above failed and was only
        // printed. A second encoding failure here becomes an EntityException.
        if (footer == null) {
            try {
                footer = MultipartHelper.buildFooter(boundary).getBytes(charset);
            } catch (UnsupportedEncodingException exception) {
                throw new EntityException(exception);
            }
        }
        setContentType(MultipartHelper.contentType(boundary));
    }

    @Override
    public final InputStream getContent() throws IOException,
            IllegalStateException {
        return null;
    }

    /**
     * The file part counts as whatever fileStream.available() reports at call time. For example,
     * 100 parameter bytes, a 150-byte header, a 40-byte footer and 1000 available bytes give 1290.
     * An IOException yields 0.
     */
    @Override
    public final long getContentLength() {
        try {
            if (fileStream != null) {
                return (paramBytes == null ? 0 : paramBytes.length)
                        + fileHeader.length + footer.length
                        + (middleBytes == null ? 0 : middleBytes.length)
                        + fileStream.available();
            } else {
                return (paramBytes == null ? 0 : paramBytes.length)
                        + footer.length;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The file stream is drained by the first writeTo, so the body cannot be sent twice.
     */
    @Override
    public final boolean isRepeatable() {
        return false;
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }

    @Override
    public final void writeTo(OutputStream outputStream) throws IOException {
        if (paramBytes != null) {
            outputStream.write(paramBytes);
        }
        if (fileHeader != null&&fileHeader.length>0) {
            outputStream.write(fileHeader);
        }
        if (fileStream != null) {
            if (middleBytes != null && middleBytes.length > 0) {
                outputStream.write(middleBytes);
            } else {
                // Copies the file in 4096-byte chunks until read returns -1. The stream is left
                // open.
                byte[] buf = new byte[4096];
                int len;
                while ((len = fileStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
            }
        }

        // Without this terminator the multipart body would be incomplete. flush pushes the
        // buffered bytes to the connection.
        outputStream.write(footer);
        outputStream.flush();
    }
}
