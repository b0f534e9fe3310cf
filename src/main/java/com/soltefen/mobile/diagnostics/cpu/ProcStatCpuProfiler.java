package com.soltefen.mobile.diagnostics.cpu;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * CPU Profiler implementation which reads /proc/stat and process stat file for CPU usage info.
 */

public class ProcStatCpuProfiler implements CpuProfiler {

    //stat file field indices
    public static final int IOWAIT_INDEX = 5;
    public static final int USER_INDEX = 2;
    public static final int NICE_INDEX = 3;
    public static final int SYSTEM_INDEX = 4;
    public static final int IRQ_INDEX = 6;
    public static final int SOFTIRQ_INDEX = 7;
    public static final int STEAL_INDEX = 8;
    //stat file process-specific field indices
    public static final int UTIME_INDEX = 13;
    public static final int STIME_INDEX = 14;

    /**
     * Eight slots give four usage values, as the iterator uses two samples per value.
     */
    public static final int BUFFER_SIZE = 8;
    /**
     * Fields past this count on a stat line are never parsed.
     */
    public static final int STAT_FIELD_COUNT = 18;
    public static final Logger logger = LogFactory.getLogger(ProcStatCpuProfiler.class);
    /**
     * The sample buffer.
     */
    public CpuSampleBuffer buffer = new CpuSampleBuffer(BUFFER_SIZE);
    public RandomAccessFile statFile = null;
    public RandomAccessFile processStatFile = null;
    //reusable StringBuilder objects
    public StringBuilder statLine = new StringBuilder(80);
    public StringBuilder processStatLine = new StringBuilder(80);
    //long array to reuse
    public long systemTimes[] = new long[STAT_FIELD_COUNT];
    public long processTimes[] = new long[STAT_FIELD_COUNT];
    //is supported
    public boolean supported;

    /**
     * ProcStatCpuProfiler implementation constructor.
     * @param pid - current application process id.
     */
    public ProcStatCpuProfiler(String pid) {
        try {
            statFile = new RandomAccessFile("/proc/stat", "r");
            processStatFile = new RandomAccessFile("/proc/" + pid + "/stat", "r");
            // Only set when both files opened; otherwise getSamples returns null.
            supported = true;
        }
        catch(FileNotFoundException fileNotFoundException){
            logger.log('e', fileNotFoundException.getMessage(), fileNotFoundException);
        }
    }

    /**
     * Reads the process stat line and returns its user plus kernel time, or -1 if nothing was read.
     */
    private long readProcessCpuTime(RandomAccessFile reader) throws IOException {
        if (readLine(reader, processStatLine)) {
            parseStatFields(processStatLine, processTimes);
            // Field 13 and 14 of the process stat line as parsed here; the split relies on single
            // spaces between fields.
            return (processTimes[UTIME_INDEX] + processTimes[STIME_INDEX]);
        }
        return -1L;
    }

    /**
     * Parse appropriate values from stat line
     */
    private void parseStatFields(StringBuilder s, long[] jiffiesArray) {
        // Counts fields by spaces; a non-digit, non-space character is skipped without ending the
        // field.
        int idx = 0, ctr = 0;
        long parsedValue = 0L;
        while(idx < s.length()) {
            char c = s.charAt(idx);
            if (Character.isDigit(c)) {
                parsedValue = parsedValue * 10 + Character.getNumericValue(c);
            } else if (c == ' ') {
                // A field with no digits stores 0, and a trailing field without a space after it
                // is not stored.
                jiffiesArray[ctr] = parsedValue;
                ++ctr;
                if(ctr >= STAT_FIELD_COUNT){
                    return;
                }
                parsedValue = 0L;
            }
            ++idx;
        }
    }

    /**
     * Read a line, appending it to the given builder.
     * @return whether a line was read
     */
    private boolean readLine(RandomAccessFile reader, StringBuilder sb) throws IOException {
        //read the first line
        int c;
        boolean seenCR = false;
        // Position just after a CR, used to seek back when a CR is not followed by a newline.
        long lastPos = 0L;
        while((c = reader.read()) != -1) {
            if (c == '\n') {
                // Reached end of line, break
                break;
            }
            if (c == '\r'){
                if (seenCR){
                    //seen CR, so seek back and exit
                    reader.seek(lastPos);
                    break;
                }
                lastPos = reader.getFilePointer();
                seenCR = true;
                continue;
            }
            if (seenCR){
                //last character was CR so seek back and end line
                reader.seek(lastPos);
                break;
            }
            sb.append((char)c);
        }
        // True if a newline ended the line or some text was read before end of file.
        return c != -1 || sb.length() != 0;
    }

    private long readSystemCpuTime(RandomAccessFile reader) throws IOException {
        //read the first line
        if (readLine(reader, statLine)) {
            parseStatFields(statLine, systemTimes);
            // Only iowait is summed as idle here; the field at index 1 is never read.
            long idle = systemTimes[IOWAIT_INDEX];
            long cpu = systemTimes[USER_INDEX] + systemTimes[NICE_INDEX] + systemTimes[SYSTEM_INDEX] +
                    systemTimes[IRQ_INDEX] + systemTimes[SOFTIRQ_INDEX] + systemTimes[STEAL_INDEX];
            return idle+cpu;
        }
        return -1L;
    }

    @Override
    public void sample() {
        try {
            // Both reads happen before the buffer add; a failure in either skips this sample
            // entirely.
            long systemTime = readSystemCpuTime(statFile);
            long processTime = readProcessCpuTime(processStatFile);
            buffer.add(systemTime, processTime);
        }
        catch(Throwable ioException){
            logger.log('e', ioException.getMessage(), ioException);
        }
        finally {
            //Reset the read pointer to beginning of the file
            try {
                // Rewinding and clearing the builders is required because each read appends to
                // them and continues from the file pointer.
                statFile.seek(0L);
                processStatFile.seek(0L);
                statLine.setLength(0);
                processStatLine.setLength(0);
            } catch (IOException ioException) {
                logger.log('e', ioException.getMessage(), ioException);
            }
        }
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public List<Integer> getSamples() {
        if(!supported){
            return null;
        }

        // Assemble the result.
        List<Integer> samples = new ArrayList<>();
        // Yields capacity/2 values, one per pair of slots; for 8 slots this is 4 values.
        Iterator<Integer> iterator = buffer.iterator();
        while (iterator.hasNext()) {
                samples.add(iterator.next());
        }
        return samples;
    }

    /**
     * Circular buffer of system and process CPU time samples.
     */
    public static class CpuSampleBuffer implements Iterable<Integer> {

        public int capacity;
        public AtomicLongArray totals;
        public AtomicLongArray busy;
        // The slot the next sample is written to.
        public int head;

        /**
         * @param capacity the size of the buffer
         */
        public CpuSampleBuffer(int capacity) {
            this.capacity = capacity;
            this.totals = new AtomicLongArray(capacity);
            this.busy = new AtomicLongArray(capacity);
            head = 0;
        }

        /**
         * Static accessors read the fields through the given instance.
         */
        public static int getHead(CpuSampleBuffer buffer) {
            return buffer.head;
        }

        public static int getCapacity(CpuSampleBuffer buffer) {
            return buffer.capacity;
        }

        public static AtomicLongArray getTotals(CpuSampleBuffer buffer) {
            return buffer.totals;
        }

        public static AtomicLongArray getBusy(CpuSampleBuffer buffer) {
            return buffer.busy;
        }

        /**
         * Stores a system and process time pair, overwriting the oldest one when full.
         */
        public void add(long systemTime, long processTime) {
            // Not synchronized as a whole; head is a plain int.
            totals.set(head, systemTime);
            busy.set(head, processTime);
            ++head;
            if (head >= capacity) {
                head = 0;
            }
        }

        /**
         * Iterates over CPU usage percentages computed from pairs of consecutive samples.
         */
        @Override
        public Iterator<Integer> iterator() {
            return new SampleIterator();
        }

        /**
         * Class used to iterate over the buffer.
         */
        public class SampleIterator implements Iterator<Integer> {

            public int returned = 0;
            public int index;
            public int bufferCapacity;

            public SampleIterator() {
                // Start at the oldest value in the array.
                bufferCapacity = getCapacity(CpuSampleBuffer.this);
                // Starts at head, the slot about to be overwritten, which holds the oldest sample.
                index = getHead(CpuSampleBuffer.this);
                if (index >= bufferCapacity){
                    index = 0;
                }
            }

            /**
             * Increments the index of the buffer.
             */
            private void advance() {
                index += 1;
                if (index >= bufferCapacity) {
                    index = 0;
                }
            }

            /**
             * Returns the process share of CPU time between two consecutive samples,
             * clamped to 0..100.
             */
            @Override
            public Integer next() {
                long t1 = getTotals(CpuSampleBuffer.this).get(index);
                long b1 = getBusy(CpuSampleBuffer.this).get(index);
                advance();
                long t2 = getTotals(CpuSampleBuffer.this).get(index);
                long b2 = getBusy(CpuSampleBuffer.this).get(index);
                long totalDelta = t2 - t1; // System jiffies
                long busyDelta = b2 - b1;  // Process jiffies

                // Unfilled slots hold 0, so early pairs may give 0 or out of range values before
                // clamping.
                int sample = (int) ((totalDelta == 0) ? 0 : ((float) busyDelta / totalDelta) * 100);
                advance();

                // Counts consumed slots, two per value.
                returned += 2;
                // validate the sample
                if (sample < 0) {
                    return 0;
                }
                if (sample > 100) {
                    return 100;
                }
                return sample;
            }

            @Override
            public boolean hasNext() {
                // Stops after capacity slots; an odd capacity would read one slot past the end by
                // wrapping.
                return (returned < bufferCapacity);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("remove");
            }
        }
    }

}
