/*
 * Supplies Retrofit with converters that turn a response body into its full text as a String,
 * while its request-side converter builds no body. The response converter hands the body's
 * character stream to readToString, which drains and closes it. Any failure is logged through
 * AppLogger and reaches Retrofit as an IOException.
 */
package com.valvinia.payments.paymentsapp.converter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import com.valvinia.payments.paymentsapp.utils.AppLogger;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {

    private StringConverterFactory() {
    }

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    /**
     * Copies the reader into a StringBuilder in 8192-char chunks until read returns -1, so an
     * empty body gives an empty string. Closing the BufferedReader in finally also closes the
     * wrapped body stream, even when reading fails.
     */
    private String readToString(Reader input) throws Exception {
        BufferedReader reader = new BufferedReader(input);
        try {
            StringBuilder out = new StringBuilder();
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                out.append(buffer, 0, read);

            }
            return out.toString();
        } finally {
            reader.close();
        }
    }

    @Override
    public Converter<String, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies are not built by this factory; the converter always yields null.
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) throws IOException {
                return null;
            }
        };
    }

    @Override
    public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type and annotations are never checked and a converter is always returned, so
        // Retrofit, which takes the first factory that answers, routes any response type here when
        // this factory is consulted first.
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {

                try {
                    return readToString(value.charStream());
                } catch (Exception ex) {
                    AppLogger.error("StringConverter", ex.getMessage());
                    // IOExceptions are rethrown as they are and anything else is wrapped, which
                    // keeps convert within its declared IOException contract.
                    throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
                }
            }
        };
    }
}
