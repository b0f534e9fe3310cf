/*
 * Abstracts the network channel. It fetches a token and configuration, both of which can throw
 * ConnectException or UndefinedAppIdException. It sends messages, event records, batches and raw
 * bytes, each returning a boolean, and has an isReady check.
 */
package com.soltefen.mobile.transmit;

import com.soltefen.mobile.errors.UndefinedAppIdException;
import com.soltefen.mobile.event.EventCategory;

import java.net.ConnectException;
import java.util.Map;
import java.util.UUID;

public interface Transport {

    /**
     * Four distinct state codes, 0 to 3, for idle, sending, sent and failed.
     */
    int STATE_IDLE                  = 0x00;

    int STATE_SENDING                 = 0x01;

    int STATE_SENT                  = 0x02;

    int STATE_FAILED                = 0x03;

    String fetchToken() throws ConnectException,UndefinedAppIdException;

    String fetchConfig(Map<String, String> options)throws UndefinedAppIdException,ConnectException;

    boolean sendMessage(String uri, Object message, Map<String, String> tokens,String muidToLog);

    boolean sendEventRecord(String sessionId, String eventRecord, int eventNumber, EventCategory eventCategory, UUID messageUID);

    boolean sendBatchBytes(byte[] batch, String sessionID, int eventNumber, EventCategory eventType,
                           String hash, UUID messageUUID);

    boolean sendRawBytes(byte[] data,String contentType,int totalBytes,String dataContent,int flags);

    boolean sendRawBytesWithUuid(byte[] data, String messageId, int totalBytes, String contentType, UUID requestId);

    boolean sendBytes(byte[] data, String messageId, int totalBytes, UUID requestId);

    boolean isReady();
}
