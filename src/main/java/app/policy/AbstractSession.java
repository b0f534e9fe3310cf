/*
 * Keeps a map of steps keyed by CachePolicy, an enabled/disabled Level mode, a Level2 source and
 * an optional version, and turns them into Request objects. The build methods let the PRIMARY
 * step, which must be an Adapter, act first, then collect each step's result under its describe()
 * key. applyResult and updateMode set the mode before other work, and createRequest needs a mode
 * to have been set by one of them or by setMode. mergeFrom reshapes this session's map so its keys
 * match another session's.
 */
package app.policy;

import android.content.Context;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.account.Account;
import app.ads.AdController;
import app.core.ExecutionGuard;
import app.core.Provider;
import u2.error.ApiException;
import u2.error.Request;
import u2.keymode.Callback2;
import app.step.Adapter;
import app.step.EmptyStep;
import app.step.LabelStep;
import app.step.Step;
import app.step.TextStep;
import app.token.Event;
import app.token.Kind;
import app.util.DecodeState;
import fr.welvivik.sdk.authentication.CardInfo;

public abstract class AbstractSession implements Provider {
   private static char[] encodedChars;
   private static long decodeKey;

   /**
    * Each policy maps to one step; putEntry replaces any step already under that key.
    */
   private final HashMap<CachePolicy, Step> entries = new HashMap<>();
   /**
    * Stays null until setMode, applyResult or updateMode runs.
    */
   private Level mode;

   private Level2 source;

   private Integer version;

   static {
      // A failed charset lookup is rethrown unchecked, so loading the class fails instead of
      // leaving the table null.
      try {
         char[] chars = new char[1232];
         ByteBuffer.wrap(""
               .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1232);
         encodedChars = chars;
         decodeKey = -6269253450636697993L;
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   public AbstractSession(Level2 source) {
      this.source = source;
   }

   // Decodes a string of the given length from the static character table.
   private static String decode(char seed, int length, int offset) {
      // DecodeState.index is a shared static counter, so the lock keeps two decodes from stepping
      // on each other's position.
      synchronized (DecodeState.LOCK) {
         char[] chars = new char[length];
         DecodeState.index = 0;
         while (DecodeState.index < length) {
            int i = DecodeState.index;
            // Each output char mixes the table char at offset + i with i times the key and the
            // seed, so equal table chars decode differently at different positions.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ seed);
            DecodeState.index = i + 1;
         }
         return new String(chars);
      }
   }

   public void setVersion(int version) {
      this.version = version;
   }

   private CardInfo createHandle() {
      return new CardInfo(this);
   }

   @Override
   public final Object provide() {
      return createHandle();
   }

   @Override
   protected final Object clone() throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
   }

   /**
    * Returns null without building when no PRIMARY step exists; otherwise the adapter is finished
    * before its result is read.
    */
   final Request finishBuild() {
      ExecutionGuard.check();
      Adapter act = getPrimary();
      if (act != null) {
         act.finish();
         return buildResult();
      }
      ExecutionGuard.check();
      return null;
   }

   /**
    * Hands the amount and both accounts to the primary adapter, then builds from all steps, so the
    * primary's update is reflected in the built request.
    */
   final Request buildWithRange(BigDecimal amount, Account from, Account to) {
      ExecutionGuard.check();
      Adapter act = getPrimary();
      if (act != null) {
         act.update(amount, from, to);
         return buildResult();
      }
      ExecutionGuard.check();
      return null;
   }

   /**
    * Any ApiException while filling discards the partial request and yields an empty one rather
    * than passing the error on.
    */
   protected Request buildResult() {
      Request req;
      try {
         req = new Request();
         for (Step entry : entries.values()) {
            req.put(entry.describe(), entry.getResult());
         }
      } catch (ApiException e) {
         ExecutionGuard.check();
         return new Request();
      }
      ExecutionGuard.check();
      return req;
   }

   /**
    * The second value is true when mode is ENABLED; with mode still null the equals call throws
    * NullPointerException.
    */
   public final Request createRequest() throws ApiException {
      Request req = new Request();
      req.put(decode((char) (9230 - View.resolveSize(0, 0)), (android.os.Process.myPid() >> 22) + 4,
            View.getDefaultSize(0, 0)).intern(), describeSource());
      req.putBoolean(decode((char) (17374 - (ViewConfiguration.getEdgeSlop() >> 16)), TextUtils.getTrimmedLength("") + 9,
            4 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern(), mode.equals(Level.ENABLED));
      return req;
   }

   final String describeSource() {
      return getSource().toString();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && this.getClass() == obj.getClass()) {
         AbstractSession other = (AbstractSession) obj;
         // Two sessions match when source and mode are the same and the PRIMARY, SECONDARY and
         // TERTIARY steps are equal or both absent; steps under other keys are not compared.
         return this.source != other.source || this.mode != other.mode
               || !Objects.equals(this.findEntry(CachePolicy.PRIMARY), other.findEntry(CachePolicy.PRIMARY))
               || !Objects.equals(this.findEntry(CachePolicy.SECONDARY), other.findEntry(CachePolicy.SECONDARY))
               || !Objects.equals(this.findEntry(CachePolicy.TERTIARY), other.findEntry(CachePolicy.TERTIARY)) ? false : true;
      } else {
         return false;
      }
   }

   /**
    * Same shape as finishBuild, but calls complete() on the primary adapter.
    */
   final Request completeRequest() {
      ExecutionGuard.check();
      Adapter act = getPrimary();
      if (act == null) {
         ExecutionGuard.check();
         return null;
      } else {
         act.complete();
         return buildResult();
      }
   }

   void init(Context ctx) {
      ExecutionGuard.check();
   }

   void mergeFrom(Context ctx, AbstractSession other) {
      this.version = other.version;

      // Keys this session lacks take the other session's step object itself, while shared keys
      // keep this session's step and attach the other's to it.
      for (Map.Entry<CachePolicy, Step> entry : other.entries.entrySet()) {
         Step existing = this.entries.get(entry.getKey());
         if (existing == null) {
            this.entries.put(entry.getKey(), entry.getValue());
            continue;
         }

         existing.attach(entry.getValue());
      }

      // After this pass the key set equals the other's: with this holding PRIMARY and TERTIARY and
      // other holding PRIMARY and SECONDARY, PRIMARY is attached, SECONDARY is added and TERTIARY
      // is removed.
      Iterator<Map.Entry<CachePolicy, Step>> iterator = this.entries.entrySet().iterator();

      // Drop entries that the other session does not have
      while (iterator.hasNext()) {
         CachePolicy key = iterator.next().getKey();
         if (!other.entries.containsKey(key)) {
            iterator.remove();
         }
      }
   }

   void prepare(Context ctx, boolean enabled) {
      ExecutionGuard.check();
   }

   /**
    * The mode is set even when req is null; steps are updated only when a request is given, each
    * getting the value stored under its own describe() key.
    */
   public void applyResult(Context ctx, boolean enabled, Request req) {
      this.setMode(enabled ? Level.ENABLED : Level.DISABLED);
      ExecutionGuard.check();

      if (req != null) {
         for (Step entry : this.entries.values()) {
            entry.apply(req.get(entry.describe()));
         }
      }
   }

   public void dispatch(Context ctx, Event evt, Callback2 cb, RequestSender snd, boolean enabled) {
      ExecutionGuard.check();
      cb.onResult(evt);
   }

   public final Set<CachePolicy> getKeys() {
      return this.entries.keySet();
   }

   /**
    * Throws ClassCastException if the PRIMARY step is not an Adapter.
    */
   public final Adapter getPrimary() {
      return (Adapter) this.findEntry(CachePolicy.PRIMARY);
   }

   private Step findEntry(CachePolicy key) {
      return this.entries.get(key);
   }

   public final Level getMode() {
      return this.mode;
   }

   public final boolean hasEntry(CachePolicy key) {
      return this.entries.keySet().contains(key);
   }

   public final Integer getVersion() {
      return this.version;
   }

   public Kind resolveStatus(Event evt, CachePolicy key2, boolean enabled) {
      long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
      char seed = (char) (31875 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
      int length = (ViewConfiguration.getScrollBarSize() >> 8) + 33;
      float maxVolume = AudioTrack.getMaxVolume();
      // The decoded text is not used further
      decode(seed, length, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 12).intern();

      // Order of checks: missing step gives UNSUPPORTED; TextStep gives ALLOWED; other types
      // outside Adapter, LabelStep and EmptyStep give UNSUPPORTED; EmptyStep or LabelStep with
      // STANDARD source give ALLOWED; anything left depends on mode.
      Step entry3 = this.entries.get(key2);
      ExecutionGuard.check();
      if (entry3 == null) {
         ExecutionGuard.check();
         return Kind.UNSUPPORTED;
      }
      if (!(entry3 instanceof Adapter) && !(entry3 instanceof LabelStep) && !(entry3 instanceof EmptyStep)) {
         if (entry3 instanceof TextStep) {
            return Kind.ALLOWED;
         }
         ExecutionGuard.check();
         return Kind.UNSUPPORTED;
      }
      // For example an EmptyStep with a STANDARD source is ALLOWED even when mode is DISABLED,
      // while an Adapter in that state yields DISABLED.
      if ((entry3 instanceof EmptyStep || entry3 instanceof LabelStep) && this.source == Level2.STANDARD) {
         ExecutionGuard.check();
         return Kind.ALLOWED;
      }

      // A null mode also lands here and gives DISABLED.
      if (this.mode != Level.ENABLED) {
         ExecutionGuard.check();
         return Kind.DISABLED;
      }
      return Kind.ALLOWED;
   }

   public final Level2 getSource() {
      return this.source;
   }

   public final boolean isReady() {
      return this.getSource().isActive();
   }

   /**
    * Returns false whatever the flag; the passed controller is not used here.
    */
   boolean updateMode(Context ctx, boolean enabled, AdController tl) {
      this.setMode(enabled ? Level.ENABLED : Level.DISABLED);
      ExecutionGuard.check();
      return false;
   }

   public final void setMode(Level mode) {
      this.mode = mode;
   }

   public final void putEntry(CachePolicy key, Step entry) {
      this.entries.put(key, entry);
   }
}
