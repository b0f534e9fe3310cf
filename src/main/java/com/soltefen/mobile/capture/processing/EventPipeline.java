/*
 * Builds and holds four handler chains, the full, touch, crash and event stages, each a singly
 * linked list that Chain builds and that is exposed only by its head. Each handler reaches the
 * next through the link that Chain.append sets, so the order of append calls is the processing
 * order. createPipeline wires the full recording set, while createLitePipeline wires a shorter set
 * that uses fewer context services.
 */
package com.soltefen.mobile.capture.processing;

import android.content.Context;

import com.soltefen.mobile.HybridModeHelper;
import com.soltefen.mobile.config.PixelStoragePolicy;
import com.soltefen.mobile.diagnostics.cpu.CpuProfilerFactory;
import com.soltefen.mobile.event.model.EventRecorder;
import com.soltefen.mobile.lifecycle.KeyboardMonitor;
import com.soltefen.mobile.lifecycle.SensitiveDataManager;
import com.soltefen.mobile.view.tags.CustomViewTagger;
import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.viewstack.ViewStackTracker;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.soltefen.mobile.view.ViewTraversals.breadthFirst;
import static com.soltefen.mobile.view.ViewTraversals.parentChain;
import static com.soltefen.mobile.view.ViewTraversals.preOrder;
import static com.soltefen.mobile.view.ViewTraversals.reverseOrder;

/**
 * Holds the head {@link EventHandler} of each separate processing chain.
 */
public class EventPipeline implements Pipeline {

    /**
     * Heads only; the rest of each chain is reached through the handlers' own next links.
     */
    public final EventHandler fullStage;
    public final EventHandler touchStage;
    public final EventHandler crashStage;
    public final EventHandler eventStage;

    public EventPipeline(EventHandler fullStage, EventHandler touchStage, EventHandler crashStage,
                          EventHandler eventStage) {
        this.fullStage = fullStage;
        this.touchStage = touchStage;
        this.crashStage = crashStage;
        this.eventStage = eventStage;
    }

    public static Pipeline createLitePipeline(AgentContext context) {
        final AtomicBoolean screenChanged = new AtomicBoolean();
        final CpuProfilerFactory cpuProfilerFactory = new CpuProfilerFactory();
        SystemMetricsMonitor sytemMetricsCollector = new SystemMetricsMonitor(context, cpuProfilerFactory.getProfiler());

        // This first monitor ends the touch chain only.
        Chain touchPipeline = new Chain(new ActionFilter(context))
                .append(new TouchEventFilter())
                .append(sytemMetricsCollector);

        // A second monitor is created and ends both the crash chain and the event chain.
        sytemMetricsCollector = new SystemMetricsMonitor(context, cpuProfilerFactory.getProfiler());

        Chain crashPipeline = new Chain(new CrashEventProcessor(context))
                .append(sytemMetricsCollector);

        Chain eventPipeline = new Chain(new ViewEventDescriber(screenChanged))
                        .append(sytemMetricsCollector);

        // Argument order sets the slots: the chain headed by ViewEventDescriber fills the full
        // stage, a lone PassThroughProcessor fills the touch stage, and the chain built as
        // touchPipeline fills the event stage.
        return new EventPipeline(
                eventPipeline.getHead(), new PassThroughProcessor(), crashPipeline.getHead(),
                touchPipeline.getHead());
    }

    public static Pipeline createPipeline(AgentContext context, PixelStoragePolicy pixelStoragePolicy,
                                          AnnotationRenderer annotationRenderer, KeyboardMonitor keyboardMonitor) {
        // Services are fetched by number from the agent context and cast, so a number that maps to
        // another type fails here with a ClassCastException.
        final SensitiveDataManager sensitiveDataManager = (SensitiveDataManager) context.getService(7);
        final HybridModeHelper hybridModeHelper = (HybridModeHelper) context.getService(21);
        final Context appContext = (Context) context.getService(6);


        // Breadth-first rectangle collection, handed to SnapshotProcessor.
        final ViewRectCollector viewRectCollector = new ViewRectCollector(
                breadthFirst(), sensitiveDataManager, appContext);

        final CpuProfilerFactory cpuProfilerFactory = new CpuProfilerFactory();
        final ViewStackTracker vst = (ViewStackTracker) context.getService(2);
        final CustomViewTagger viewTagger = (CustomViewTagger) context.getService(16);
        final EventRecorder actionEventRecorder = (EventRecorder) context.getService(19);
        // This one monitor ends all four chains; it is always the last append, so no chain links
        // it onward.
        final SystemMetricsMonitor sytemMetricsCollector = new SystemMetricsMonitor(context, cpuProfilerFactory.getProfiler());
        final FieldMasker fieldMasker = new FieldMasker();
        final AtomicBoolean screenChanged = new AtomicBoolean();

        // ActionFilter runs first, and TouchTargetResolver then sets the touched view as the
        // event's parent view before the view-info, snapshot, content-capture and payload stages
        // run; content capture walks the tree pre-order, so collected texts keep top-down order.
        Chain fullPipeline = new Chain(new ActionFilter(context))
                .append(new TouchTargetResolver(hybridModeHelper, reverseOrder(), viewTagger))
                .append(new StruggleHandler(context))
                .append(new PageStateProcessor(context))
                .append(new ViewInfoProcessor(context, parentChain(), preOrder()))
                .append(new ClickmapProcessor(context, preOrder()))
                .append(new SnapshotProcessor(annotationRenderer, pixelStoragePolicy, context, viewRectCollector, keyboardMonitor))
                .append(new EditTextProcessor(context, vst))
                .append(new ContentCaptureProcessor(preOrder(), context))
                .append(new ViewEventDescriber(screenChanged))
                .append(new ThirdPartyProcessor())
                .append(new PayloadProcessor(fieldMasker))
                .append(new ActionEventProcessor(actionEventRecorder))
                .append(sytemMetricsCollector);

        Chain touchPipeline = new Chain(new ActionFilter(context))
                .append(new TouchTargetResolver(hybridModeHelper, reverseOrder(), viewTagger))
                .append(new ViewInfoProcessor(context, parentChain(), preOrder()))
                .append(new UserEventProcessor())
                .append(sytemMetricsCollector);

        // Crash events pass ActionFilter before CrashEventProcessor builds their report.
        Chain crashPipeline = new Chain(new ActionFilter(context))
                .append(new CrashEventProcessor(context))
                .append(new ActionEventProcessor(actionEventRecorder))
                .append(sytemMetricsCollector);

        Chain eventPipeline = new Chain(new ActionFilter(context))
                .append(new TouchEventFilter())
                .append(sytemMetricsCollector);

        return new EventPipeline(fullPipeline.getHead(), touchPipeline.getHead(), crashPipeline.getHead(), eventPipeline.getHead());
    }

    @Override
    public EventHandler getTouchStage() {
        return touchStage;
    }

    @Override
    public EventHandler getEventStage() {
        return eventStage;
    }

    @Override
    public EventHandler getCrashStage() {
        return crashStage;
    }

    @Override
    public EventHandler getFullStage() {
        return fullStage;
    }

    /**
     * Fluent builder for one chain: the head stays fixed and the tail moves with each append.
     */
    public static class Chain {

        public EventHandler head;
        public EventHandler tail;

        /**
         * The head must be an EventProcessor, the type that offers enableDebugSeparators; later
         * links need only be EventHandlers.
         */
        public Chain(EventProcessor head) {
            initialize(head);
            head.enableDebugSeparators();
        }

        private void initialize(EventHandler head) {
            this.head = head;
            this.tail = head;
        }

        public EventHandler getHead() {
            return head;
        }

        /**
         * Links the handler after the current tail and makes it the new tail, so new
         * Chain(a).append(b).append(c) runs a, then b, then c, with head a and tail c.
         */
        public Chain append(EventHandler handler) {
            if (null == head) {
                initialize(handler);
            } else {
                tail.setNext(handler);
                tail = handler;
            }
            return this;
        }
    }
}
