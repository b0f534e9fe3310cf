/*
 * Defines the parse entry point and JsonType, which tags each reported value; isScalar is false
 * only for ARRAY and OBJECT.
 */
package com.soltefen.mobile.json;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import org.json.JSONException;

public interface JsonReader {
    void parse(byte[] bytes, int offset, JsonHandler handler) throws JSONException;

    enum JsonType {
        ARRAY(false), OBJECT(false), STRING, NUMBER, BOOL, NULL;

        public static final Logger LOG = LogFactory.getLogger(JsonType.class);
        public boolean scalar = true;

        JsonType() {
        }

        JsonType(boolean scalar) {
            this.scalar = scalar;
        }

        /**
         * NUMBER text goes through Long.parseLong, so "1.5" fails, is logged and comes back as the
         * original string. BOOL gives true only for "true" in any case, and other types return the
         * text unchanged.
         */
        public Object parseValue(String value) {
            try {
                switch (this) {
                    case NUMBER:
                        return Long.parseLong(value);
                    case BOOL:
                        return Boolean.parseBoolean(value);
                }
            } catch (Exception e) {
                LOG.log('e',"failed parser value=%s, type=%s",e , value, this);
            }
            return value;
        }

        public boolean isScalar() {
            return scalar;
        }
    }
}
