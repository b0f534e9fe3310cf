/*
 * Masks JSON values in an HTTP message body in place by overwriting their bytes with MASK_CHAR.
 * maskFields takes a byte pattern from the rule key and parses the body as JSON. For each trimmed
 * value whose bytes contain the pattern, it records the adjusted range of that value. If the JSON
 * ends early, it instead records a single range running to the end of the body. After parsing,
 * each range is filled; if anything throws, the whole body is filled. The same message object is
 * returned, mutated.
 */
package com.soltefen.mobile.capture.processing;

import android.util.Pair;

import com.soltefen.mobile.diagnostics.ByteMatcher;
import com.soltefen.mobile.json.JsonEofException;
import com.soltefen.mobile.json.JsonHandler;
import com.soltefen.mobile.json.JsonParser;
import com.soltefen.mobile.json.JsonReader;
import com.soltefen.mobile.httpcapture.HttpMessage;
import com.soltefen.mobile.events.RuleKey;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class FieldMasker {

    public static final Logger LOGGER = LogFactory.getLogger(FieldMasker.class);
    public static final byte MASK_CHAR = 48;


    public HttpMessage maskFields(final HttpMessage message, RuleKey key){
        try {
            final byte[] payload = key.getPayload();
            // With an empty or null pattern, or a null message or body, nothing is masked and the
            // message is returned as it came in.
            if (payload != null && payload.length > 0 && message != null && message.getBody() != null){
                final ArrayList<Pair<Integer,Integer>> ranges = new ArrayList<>();
                JsonParser parser = new JsonParser();
                try {
                    // Only onTrimmedValue collects ranges; onValue and onKey ignore their input.
                    parser.parse(message.getBody(), 0, new JsonHandler() {
                        @Override
                        public void onValue(JsonReader.JsonType jsonType, byte[] b, int off, int len, int innerCount) {

                        }

                        @Override
                        public void onKey(byte[] b, int off, int len) {
                        }

                        @Override
                        public void onTrimmedValue(JsonReader.JsonType jsonType, byte[] b, int off, int len, int offsetAdjust, int lenAdjust) {

                                // The search is bounded to this value's own span [off, off+len),
                                // so a match inside a different value does not count. The masked
                                // span, however, is offsetAdjust to offsetAdjust+lenAdjust, which
                                // can differ from the searched span.
                                if (ByteMatcher.indexOf(message.getBody(), payload, off, off + len) != -1) {
                                    ranges.add(new Pair<Integer, Integer>(offsetAdjust, offsetAdjust + lenAdjust));
                                }

                        }
                    });
                }catch (JsonEofException e){
                    // input ended early: mask from the match after the payload to the end of the body
                    int idx = ByteMatcher.indexOf(message.getBody(),payload, e.position, message.getBody().length);
                    if (idx != -1) {
                        idx = ByteMatcher.indexOf(message.getBody(),"".getBytes(),idx, message.getBody().length);
                        if (idx != -1) {
                            // Masking starts one byte past the second match. For example, with a
                            // body of length 50 and a match at 40, bytes 41 to 49 are filled. When
                            // the match is the last byte, the check below adds no range.
                            int firstCharIdx = idx + 1;
                            if (message.getBody().length > firstCharIdx) {
                                ranges.add(new Pair<Integer, Integer>(firstCharIdx, message.getBody().length));
                            }
                        }


                    }
                }

                if (!ranges.isEmpty()) {
                    for (Pair<Integer, Integer> range : ranges) {
                        // Arrays.fill treats range.second as exclusive. A range outside the body
                        // throws, and the outer catch then fills the whole body; ranges filled
                        // before it stay masked.
                        Arrays.fill(message.getBody(), range.first, range.second, MASK_CHAR);
                    }
                }

            }

        } catch (Exception e) {
            LOGGER.log('e',"Error while trying to mask field ",e);
            // the field could not be located, so the whole body is masked instead of sent as it is
            if (message != null && message.getBody() != null) {
                Arrays.fill(message.getBody(), MASK_CHAR);
            }
        }
        return message;

    }

}
