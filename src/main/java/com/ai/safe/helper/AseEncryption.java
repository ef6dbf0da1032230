/*
 * Reads the raw request body and decodes it from a digit-length-prefixed number format into a GBK
 * string. readRequestData collects the body as text. parse strips a header, splits the rest into
 * segments and turns each numeric segment into one byte after subtracting an offset.
 */
package com.ai.safe.helper;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public final class AseEncryption implements Serializable {
    private static final long serialVersionUID = 712112109891401034L;
    private static final String ENCODING= "GBK";
    
    private static StringBuffer readRequestData(HttpServletRequest request) {
        ByteArrayOutputStream out = null;
        ServletInputStream in = null;
        StringBuffer data=null;
        try {
            out = new ByteArrayOutputStream();
            in = request.getInputStream();
            byte[] buff = new byte[1024];
            int readed = in.read(buff);
            while (readed != -1) {
                out.write(buff, 0, readed);
                readed = in.read(buff);
            }
            // Bytes become text in the platform default charset; null is returned if reading
            // fails.
            data = new StringBuffer(out.toString());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static String parse(HttpServletRequest request, String key) {
    	StringBuffer data=readRequestData(request);

        // skip the 3-character header
        for (int i = 0; i < 3; i++) {
            data.deleteCharAt(0);
        }

        // each segment is prefixed by a single digit giving its length
        StringBuffer segments = new StringBuffer();
        while (data.length() != 0) {
            // A single digit gives each segment's length, so segments are 0 to 9 characters long;
            // e.g. 13268269 yields segments 3, 68 and 69.
            int length = Integer.parseInt(String.valueOf(data.charAt(0)));
            data.deleteCharAt(0);
            segments.append(data.substring(0, length)).append(",");
            data.delete(0, length);
        }

        segments.deleteCharAt(segments.length() - 1);

        String[] parts = segments.toString().split(",");

        // the first segment is the offset added to every byte value
        int offset = Integer.parseInt(parts[0]);

        byte[] bytes = new byte[parts.length - 1];

        // The loop stops before the last segment, so the final byte stays 0; with segments 3, 68
        // and 69 the offset is 3, the bytes are 65 and 0, and the result after dropping the last
        // character is A.
        for (int i = 1; i < parts.length - 1; i++) {
            bytes[i - 1] = (byte) (Integer.parseInt(parts[i]) - offset);
        }

        try {
			String s = new String(bytes, ENCODING);
			s = s.substring(0, s.length() - 1);
			return s;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
        return null;
    }
}
