/*
 * Loads SQL text from classpath resources and builds commands from it. getSql reads a whole
 * resource into a String, and read hands the open resource stream to a SqlResourceReader.
 * getUpdate and getQuery wrap getSql's text in a SqlUpdate or SqlQuery. Overloads without a
 * ClassLoader use the loader of this class.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Strings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SqlResource {

    public static final ClassLoader classLoader = SqlResource.class.getClassLoader();

    public static String getSql(String fileName) {
        return getSql(classLoader, fileName);
    }

    public static String getSql(ClassLoader classLoader, String fileName) {
        try {
            // try-with-resources closes the stream after Strings.toString, also when it throws.
            try (InputStream resourceAsStream = classLoader.getResourceAsStream(fileName)) {
                if (resourceAsStream == null) {
                    // A missing resource shows up as a null stream, reported as a wrapped
                    // FileNotFoundException.
                    throw new RuntimeException(new FileNotFoundException("Cannot find resource file '" + fileName + "'"));
                }

                return Strings.toString(resourceAsStream);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static SqlResourceReader read(String fileName) {
        return read(classLoader, fileName);
    }

    public static SqlResourceReader read(ClassLoader classLoader, String fileName) {
        // The stream stays open here and goes to the SqlResourceReader.
        InputStream resourceAsStream = classLoader.getResourceAsStream(fileName);
        if (resourceAsStream == null) {
            throw new RuntimeException(new FileNotFoundException("Cannot find resource file '" + fileName + "'"));
        }

        return new SqlResourceReader(resourceAsStream);
    }

    public static SqlUpdate getUpdate(String fileName) {
        String sql = getSql(fileName);
        return new SqlUpdate(sql);
    }

    public static <T> SqlQuery<T> getQuery(String fileName, Class<T> clazz, IRecordReader reader) {
        String sql = getSql(fileName);
        return new SqlQuery<T>(sql, reader);
    }
}
