/*
 * Reads an HTTP entity body into a string, first wrapping gzip-encoded content in a decompressing
 * stream. getString takes its stream from getUnzippedStream, picks a charset from getCharset with
 * fallbacks, and buffers the whole body in memory; getUtf8String is getString with UTF-8 as the
 * caller fallback.
 */
package com.dortefen.android.lib.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

/**
 * 主要提供下面方法 
 * 1. 获取字符编码函数:getCharset 
 * 2. 获取实体字符内容函数:getString 
 * 3. 获取未压缩的内容流函数:getUnzippedStream getUtf8String
 * 
 */
public final class HttpEntityUtils {

    /**
     * 获取字符编码函数
     * 
     * @param entity
     * @return String
     * @throws ParseException
     */
    public static String getCharset(final HttpEntity entity) throws ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        String charset = null;

        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                // Only the first element of the Content-Type header is inspected; for "text/html;
                // charset=GBK" this yields GBK, and a header without a charset parameter leaves
                // the result null.
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }
        return charset;
    }

    /**
     * 获取实体字符内容函数
     * 
     * @param entity
     * @param defaultCharset
     * @return String
     * @throws IOException
     * @throws ParseException
     */
    public static String getString(final HttpEntity entity, final String defaultCharset)
        throws IOException, ParseException {

        // Checked here because getUnzippedStream dereferences the entity with no check of its own.
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        String str;
        InputStream is = getUnzippedStream(entity);
        // A null content stream yields an empty string rather than an exception.
        if (is == null) {
            return "";
        }
        Reader reader = null;
        try {
            // Checked before the int cast below so an oversized declared length fails instead of
            // wrapping to a wrong capacity.
            if (entity.getContentLength() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
            }
            int capacity = (int) entity.getContentLength();
            // A negative length means the length is unknown, so the buffer starts at 4096 chars
            // and grows as needed.
            if (capacity < 0) {
                capacity = 4096;
            }
            // The header charset wins over defaultCharset, which wins over
            // HTTP.DEFAULT_CONTENT_CHARSET, so the reader always gets a non-null name.
            String charset = getCharset(entity);
            if (charset == null) {
                charset = defaultCharset;
            }
            if (charset == null) {
                charset = HTTP.DEFAULT_CONTENT_CHARSET;
            }
            // An unknown charset name makes this constructor throw UnsupportedEncodingException,
            // and the finally block still closes the stream.
            reader = new InputStreamReader(is, charset);
            CharArrayBuffer buffer = new CharArrayBuffer(capacity);
            char[] tmp = new char[1024];
            int count;
            while ((count = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, count);
            }
            str = buffer.toString();
        } finally {
            // Closing the reader also closes the wrapped stream; the second close covers failures
            // before the reader exists.
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
        }

        return str;
    }

    /**
     * 获取未压缩的内容流函数
     * 
     * @param entity
     * @return InputStream
     * @throws IOException
     */
    public static InputStream getUnzippedStream(final HttpEntity entity) throws IOException {

        InputStream instream = entity.getContent();
        // The raw stream, possibly null, is returned unchanged whenever there is no
        // Content-Encoding header or value.
        if (instream == null) {
            return instream;
        }
        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding == null) {
            return instream;
        }
        String contentEncodingValue = contentEncoding.getValue();
        if (contentEncodingValue == null) {
            return instream;
        }
        // A substring test, so any encoding value containing gzip, such as x-gzip, is
        // decompressed; other encodings pass through raw.
        if (contentEncodingValue.contains("gzip")) {
            instream = new GZIPInputStream(instream);
        }
        return instream;
    }

    /**
     * 获取实体UTF8字符串内容函数
     * 
     * @param entity HttpEntity
     * @return String
     * @throws IOException
     * @throws ParseException
     */
    public static String getUtf8String(final HttpEntity entity) throws IOException, ParseException {
        return getString(entity, "UTF-8");
    }

}
