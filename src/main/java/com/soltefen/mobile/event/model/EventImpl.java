/*
 * Implements an event that carries a snapshot plus either a text description or encrypted
 * metadata, and sends itself through a Transport when accepts is called. The static counters
 * eventCounter and batchId are shared by all instances. The constructor that takes a
 * SessionIdentity draws its event number from them and stamps the batch id on that source, while
 * the other two constructors take the number as an argument. accepts routes batchEvent instances
 * to sendBatch and all others to sendSingle, and each of these stops at the first failed send.
 */
package com.soltefen.mobile.event.model;

import android.text.TextUtils;

import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.events.SessionIdentity;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.transmit.Transport;

import java.util.Arrays;
import java.util.UUID;

public class EventImpl implements Event {
    public static final Logger LOGGER = LogFactory.getLogger(EventImpl.class);
    /**
     * Next number handed out by the SessionIdentity constructor; shared by all instances and set
     * back to 1 by resetCounters.
     */
    public static int eventCounter = 1;
    /**
     * Number of the latest event built with a snapshot by the SessionIdentity constructor;
     * resetBatchId sets it to -1 and resetCounters to 1.
     */
    public static int batchId = 1;

    public final String sessionId;
    public final int eventNumber;
    public final EventCategory type;
    public final String storageKey;
    public final boolean encrypted;
    public final int batchSize;
    public String description;
    public SnapshotKey modelData;
    public final byte[] metadata;
    public UUID correlationId;
    public SessionIdentity dataSource;

    /**
     * Builds an unencrypted event with a plain description and a caller-supplied number. A null or
     * empty correlationId leaves the UUID null; any other text must parse as a UUID, or
     * UUID.fromString throws IllegalArgumentException.
     */
    public EventImpl(String sessionId, EventCategory type, String desc, SnapshotKey modelData, int number,
                     String correlationId, int batchSize) {
        this.description = desc;
        this.sessionId = sessionId;
        this.type = type;
        this.modelData = modelData;
        eventNumber = number;
        storageKey = null;
        metadata = null;
        encrypted = false;
        this.batchSize=batchSize;
        if (!TextUtils.isEmpty(correlationId)) {
            this.correlationId = UUID.fromString(correlationId);
        }
    }

    /**
     * dataSource must be non-null, since setCount is called on it in every case. Example: with
     * eventCounter at 5 and a snapshot, this event gets 5, batchId becomes 5 and eventCounter 7,
     * which leaves 6 for the record that sendSingle sends after the snapshot.
     */
    public EventImpl(String sessionId, EventCategory type, UUID correlationId, SessionIdentity dataSource, SnapshotKey modelData) {
        this.sessionId = sessionId;
        this.modelData = modelData;
        this.type = type;
        this.eventNumber = eventCounter;
        // An event with a snapshot opens a new batch and takes two event numbers
        if (modelData == null) {
            eventCounter++;
        } else {
            batchId = this.eventNumber;
            eventCounter+=2;
        }
        if (null != correlationId) {
            this.correlationId = correlationId;
            dataSource.setSessionId(correlationId);
        }
        // Runs after the branch, so the source gets the current shared batchId, which equals this
        // event's own number only when it has a snapshot.
        dataSource.setCount(batchId);
        this.dataSource = dataSource;
        storageKey = null;
        metadata = null;
        encrypted = false;
        this.batchSize =0;
    }


    /**
     * Builds an encrypted event whose payload is raw metadata sent with storageKey; description
     * stays null and correlationId is parsed as in the first constructor.
     */
    public EventImpl(String sessionId, EventCategory type, byte[] metada, SnapshotKey modelData, int eventNumber,
                     String storageKey, String correlationId, int batchSize) {
        this.description = null;
        this.sessionId = sessionId;
        this.type = type;
        this.modelData = modelData;
        this.eventNumber = eventNumber;
        this.storageKey = storageKey;
        this.metadata = metada;
        this.encrypted = true;
        this.batchSize=batchSize;

        if (!TextUtils.isEmpty(correlationId)) {
            this.correlationId = UUID.fromString(correlationId);
        }
    }

    /**
     * Gives the text "NULL" for a null so toString shows missing values.
     */
    public static String valueOrNull(Object o) {
        return o != null ? o.toString() : "NULL";
    }

    /**
     * The snapshot is sent before the metadata, and any failure stops at once. Null or empty
     * metadata is skipped.
     */
    private boolean sendBatch(Transport transport) {
        // Starts false, so a batch with neither a snapshot nor non-empty metadata reports false.
        boolean sent = false;
        if(getModelData() != null) {
            // Batch sends pass the batch size where sendSingle passes an event number; the last
            // argument is 1 for the snapshot and 0 for metadata.
            sent = transport.sendRawBytes(getModelData().getData(), getSessionId(),
                    getBatchSize(), getStorageKey(), 1);
            if (!sent) {
                LOGGER.log('e', "Failed sending snapshot of batch event to acmeanalytics server");
                return false;
            }
        }
        if(getMetadata() != null && getMetadata().length>0) {
            sent = transport.sendRawBytes(getMetadata(), getSessionId(),
                    getBatchSize(), getStorageKey(), 0);
            if (!sent) {
                LOGGER.log('e', "Failed sending metadata of batch event to acmeanalytics server");
                return false;
            }
        }
        return sent;
    }

    /**
     * Numbers its sends from a local copy of eventNumber. Example: eventNumber 5 with a snapshot
     * sends the snapshot as 5 and the record as 6; without a snapshot the record goes as 5.
     * Encrypted events use the storageKey variants and send metadata, while plain ones send the
     * description.
     */
    private boolean sendSingle(Transport transport) {
        int eventNumber = getEventNumber();
        boolean sent;
        SnapshotKey snapshotKey = getModelData();
        if (snapshotKey != null) {
            // send the visual information.
            if (encrypted) {
                sent = transport.sendRawBytesWithUuid(snapshotKey.getData(), getSessionId(), eventNumber++, storageKey, getCorrelationUUID());
            } else {
                sent = transport.sendBytes(snapshotKey.getData(), getSessionId(), eventNumber++, getCorrelationUUID());
            }
            if (!sent) {
                LOGGER.log('e', "Failed sending snapshot event to examplevision server");
                return false;
            }
        }
        // A NullPointerException raised while sending the record is logged and reported as a
        // failed send instead of being propagated.
        try {
            if (encrypted) {
                sent = transport.sendBatchBytes(getMetadata(), getSessionId(), eventNumber++, getType(), storageKey, getCorrelationUUID());
            } else {
                sent = transport.sendEventRecord(getDescription(), getSessionId(), eventNumber++, getType(), getCorrelationUUID());
            }
        }catch(NullPointerException nullpointer){
            sent = false;
            LOGGER.log('e', nullpointer.getMessage(), nullpointer);
        }
        return sent;
    }

    public static int getBatchId() {
        return batchId;
    }

    public static int getNextEventNumber() {
        return eventCounter;
    }

    public static void resetBatchId() {
        // Uses -1 here, whereas resetCounters uses 1; eventCounter is left unchanged.
        batchId = -1;
    }

    public static void resetCounters(){
        eventCounter = 1;
        batchId = 1;
    }

    @Override
    public int getNumber() {
        return eventNumber;
    }

    @Override
    public boolean accepts(Transport transport) {
        if(getType() == EventCategory.batchEvent){
            return sendBatch(transport);
        } else {
            return sendSingle(transport);
        }
    }

    @Override
    public int getLimit() {
        return modelData == null ? 2 : 1;
    }

    @Override
    public int getEventNumber() {
        return eventNumber;
    }

    @Override
    public void clearModelData() {
        // Once the snapshot is dropped, sendSingle skips it, getLimit returns 2 and getSize no
        // longer counts its version.
        modelData = null;
    }

    @Override
    public String getEventSessionId() {
        return getSessionId();
    }

    @Override
    public EventCategory getType() {
        return type;
    }

    @Override
    public String getStorageKey() {
        return storageKey;
    }

    @Override
    public String getDescription() {
        // Copies the session id of dataSource into description on the first call and keeps it, so
        // later calls return that cached value even if the source changes. The cached value then
        // also takes part in equals, hashCode and getSize.
        if (description == null && dataSource != null) {
            description = dataSource.getSessionId();
        }
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EventImpl event = (EventImpl) o;
        if(eventNumber != event.eventNumber) return false;
        if(batchSize != event.batchSize) return false;
        if(encrypted != event.encrypted) return false;
        if (type != event.type) {
            return false;
        }
        if(!sessionId.equals(event.sessionId)) return false;
        if(description !=  null ? !description.equals(event.description):
                event.description != null) return  false;
        if(modelData != null ? !modelData.equals(event.modelData):
                event.modelData != null) return false;
        if(storageKey != null ? !storageKey.equals(event.storageKey):
                event.storageKey != null) return false;
        if(!Arrays.equals(metadata, event.metadata)) return false;
        return correlationId != null ? correlationId.equals(event.correlationId) : event.correlationId == null;
    }

    @Override
    public void flush() {
        // Restamps dataSource with the current shared batchId, which may have moved on since
        // construction; an event without a dataSource does nothing.
        if (dataSource != null) {
            dataSource.setCount(batchId);
        }
    }

    @Override
    public int getSize() {
        // Adds the snapshot's version value, the description length and, only when the description
        // is null or empty, the metadata length. Example: version 3 and description "abc" give 6
        // whatever the metadata is; no snapshot, a null description and 10 metadata bytes give 10.
        int modelDataSize = modelData != null ? modelData.getVersion() : 0;
        int descriptionSize = description != null ? description.length() : 0;
        int metadataSize = descriptionSize == 0 && metadata != null ? metadata.length : 0;
        return modelDataSize + descriptionSize + metadataSize;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }
    @Override
    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getCorrelationId() {
        // Returns an empty string rather than null when no correlation UUID is set.
        return null != correlationId ? correlationId.toString() : "";
    }
    @Override
    public SnapshotKey getModelData() {
        return modelData;
    }

    @Override
    public byte[] getMetadata() {
        return metadata;
    }

    public UUID getCorrelationUUID() {
        return correlationId;
    }

    public EventCategory getEventType() {
        return type;
    }

    @Override
    public int hashCode() {

        // Combines the same fields that equals compares, so equal events hash alike; type and
        // sessionId must be non-null here.
        int result = eventNumber;
        result = 31 * result + type.hashCode();
        result = 31 * result + sessionId.hashCode();
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (modelData != null ? modelData.hashCode() : 0);
        result = 31 * result + (storageKey != null ? storageKey.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(metadata);
        result = 31 * result + (encrypted ? 1 : 0);
        result = 31 * result + batchSize;
        return result;
    }

    @Override
    public String toString() {
        // The modelData entry prints dataSource, and visualPayloadSize prints the snapshot's
        // version rather than its bytes.
        return "EventImpl{" +
                "eventNumber=" + eventNumber +
                ", eventType=" + type.name() +
                ", sessionId='" + sessionId + '\'' +
                ", correlationUUID='" + correlationId + '\'' +
                ", desc='" + valueOrNull(description) + '\'' +
                ", modelData=" + valueOrNull(dataSource) +
                ", visualPayloadSize=" + (modelData != null ? modelData.getVersion() : 0) +
                ", storageKey='" + valueOrNull(storageKey) + '\'' +
                ", metadataPayLoadSize=" + (metadata != null ? metadata.length : 0)+
                ", isEncrypted=" + encrypted +
                ", numEventsInBatch=" + batchSize +
                '}';
    }
}
