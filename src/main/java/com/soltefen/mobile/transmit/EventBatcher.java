/*
 * Turns a list of events into batch events, one per session. Events are sorted by session id, and
 * encrypted ones pass through unchanged. Each remaining event's description goes into a gzip
 * stream as a record of event number, type id, length and bytes. Model data, run through
 * dataProtector.encrypt, goes into a separate snapshot buffer. On a session change or at the end
 * of the list, buildBatch wraps the compressed bytes and snapshot into one batchEvent.
 */
package com.soltefen.mobile.transmit;

import android.text.TextUtils;

import com.soltefen.mobile.diagnostics.BatchTransformer;
import com.soltefen.mobile.diagnostics.Component;
import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.model.Event;
import com.soltefen.mobile.event.model.EventImpl;
import com.soltefen.mobile.event.model.SnapshotKey;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.config.DataProtector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@Component
public class EventBatcher implements BatchTransformer<List<Event>, Collection<Event>> {

    public final static Logger logger = LogFactory.getLogger(EventBatcher.class);

    public static final String EMPTY_JSON = "{}";

    public static final String UUID_TEMPLATE = "{ \"uuid\":\"%s\"}";

    /**
     * Orders events by session id so that each session's events become adjacent for batchEvents.
     */
    public static final Comparator<Event> NAME_ORDER = new Comparator<Event>() {
        @Override
        public int compare(Event l, Event r) {
            return l.getSessionId().compareTo(r.getSessionId());
        }
    };

    public final DataProtector dataProtector;

    public EventBatcher(DataProtector dataProtector){
        this.dataProtector = dataProtector;
    }

    /**
     * Closing gzip first writes the gzip trailer, so gzipOutput holds a complete stream. The
     * snapshot key is attached only if some event in the batch had model data. On IOException the
     * failure is logged and null is returned, which callers skip.
     */
    private Event buildBatch(ByteArrayOutputStream snapshot,ByteArrayOutputStream gzipOutput,
                             GZIPOutputStream gzip,int lastEventNumber,
                             String sessionId,int count){
        Event ret = null;
        try {
            gzip.close();
            if(gzipOutput.size() == 0){
                return ret;
            }
            byte[] data = gzipOutput.toByteArray();
            SnapshotKey snap = null;
            if(snapshot.size() > 0) {
                byte[] snapData = snapshot.toByteArray();
                snap = new SnapshotKey(snapData, snapData.length);
            }
            ret = new EventImpl(sessionId,
                    EventCategory.batchEvent,
                    dataProtector.encrypt(data),
                    snap,lastEventNumber,
                    dataProtector.getEncryptedKey(),null,count);

        } catch (IOException e) {
            logger.log('e',"failed generating batch count %d",e,count);
        }
        return ret;
    }

    /**
     * Writes b as four bytes, most significant first; 300 becomes 0x00 0x00 0x01 0x2C.
     */
    private void writeInt(int b,OutputStream os) throws IOException{
       os.write(new byte[]{ (byte)(b >>>24),
               (byte)(b >>> 16), (byte)(b >>> 8),(byte) b});
    }

    private void closeStreams(ByteArrayOutputStream snapshot,
                              ByteArrayOutputStream gzipOutput){
        try {
            gzipOutput.close();
            snapshot.close();
        } catch (IOException e) {
            logger.log('e',"io exception when attempting to close ByteArrayOutputStream used for batching",e,new Object[0]);
        }
    }
    /**
     * Batch the Events provided.
     *
     *     The Events to be batched are grouped by sessionId;
     *     The descriptions of the events are gzipped;
     *     The encrypted model snapshots of the events are accumulated separately;
     *     Events that are already encrypted are passed through as they are;
     *
     * @param list The Events to be batched.
     *
     * @return Collection of all Batched Events;
     */
    @Override
    public Collection<Event> batch(List<Event> list) {
        // An IOException from batchEvents is rethrown wrapped in ChainedRuntimeException, so batch
        // declares no checked exception.
        try {
            return batchEvents(list);
        } catch (IOException e) {
            throw new ChainedRuntimeException(e);
        }
    }

    public Collection<Event> batchEvents(List<Event> list) throws IOException{
        // Null or empty input yields an empty set without opening any streams.
        if(list == null || list.isEmpty()){
            logger.log('d',"Events are empty, no batches are created");
            return Collections.emptySet();
        }
        // Sorts the caller's list in place; Collections.sort is stable, so events within one
        // session keep their input order.
        Collections.sort(list, NAME_ORDER);
        String currentSession = list.get(0).getSessionId();
        int lastEventNumber = 0;
        ByteArrayOutputStream modelAccumulator = new ByteArrayOutputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(output);
        int count  = 0;
        // A HashSet, so the result has no order and relies on Event's equals and hashCode to tell
        // entries apart.
        Collection<Event> batchedEvents = new HashSet<Event>();
        for (Event e : list) {
            try {
                // Encrypted events skip the buffers and are not counted, so a session holding only
                // such events produces no batch.
                if(e.isEncrypted()) {
                    batchedEvents.add(e);
                    continue;
                }
                // clickMap events are recorded under userEvent's type id.
                EventCategory type = e.getType() == EventCategory.clickMap ? EventCategory.userEvent : e.getType();
                int eventType = type.getId();
                if(!currentSession.equals(e.getSessionId())){
                    // new batch
                    if(count > 0){
                        // new session break batch
                        Event batch = buildBatch(modelAccumulator,
                                output, gzip, lastEventNumber,currentSession,count);
                        if(batch != null){
                            batchedEvents.add(batch);
                        }
                    }
                    // Closed even when no batch was built, so the old stream's Deflater is
                    // released before fresh streams replace the buffers.
                    gzip.close();
                    closeStreams(modelAccumulator,output);
                    currentSession = e.getSessionId();
                    modelAccumulator = new ByteArrayOutputStream();
                    output = new ByteArrayOutputStream();
                    gzip = new GZIPOutputStream(output);
                    count = 0;
                }
                // Set after the session check, so a closed batch is tagged with the number of the
                // last event of its own session.
                lastEventNumber = e.getEventNumber();
                byte[] data;
                int eventNumber = e.getEventNumber();
                data = e.getModelData() != null ? e.getModelData().getData() : null;
                // The snapshot record is event number, type id, JSON length, JSON bytes, encrypted
                // length and encrypted bytes. eventNumber then rises by one, so for event 7 the
                // snapshot record says 7 and the description record says 8.
                if (data != null){
                    byte[] encrypted = dataProtector.encrypt(data);
                    int length = encrypted.length;
                    writeInt(eventNumber,modelAccumulator);
                    writeInt(eventType,modelAccumulator);
                    // A null or empty correlation id gives EMPTY_JSON instead of a uuid object.
                    String uuidJson = TextUtils.isEmpty(e.getCorrelationId()) ? EMPTY_JSON :
                            String.format(UUID_TEMPLATE,e.getCorrelationId());
                    writeInt(uuidJson.length(),modelAccumulator);
                    modelAccumulator.write(uuidJson.getBytes());
                    writeInt(length,modelAccumulator);
                    modelAccumulator.write(encrypted);
                    eventNumber++;
                }
                byte[] modelData = e.getDescription().getBytes();
                int length = modelData.length;
                writeInt(eventNumber,gzip);
                writeInt(eventType,gzip);
                writeInt(length,gzip);
                gzip.write(modelData);
                // count is the number of description records in the current batch and is passed to
                // buildBatch.
                count++;
            } catch(Exception ex){
                logger.log('e', "Exception when batching event %s",ex,e);
            }
        }
        // The last session is flushed here, because the loop flushes only on a session change.
        if(count > 0){
            Event batch = buildBatch(modelAccumulator,
                    output, gzip, lastEventNumber,currentSession,count);
            if(batch != null){
                batchedEvents.add(batch);
            }
        }
        gzip.close();
        closeStreams(modelAccumulator,output);
        return batchedEvents;
    }
}
