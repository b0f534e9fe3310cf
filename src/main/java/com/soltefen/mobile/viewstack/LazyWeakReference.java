/*
 * Creates an object on demand through a factory and holds it only through a weak reference, so the
 * garbage collector may reclaim it. get() calls the factory only while no reference is held. Once
 * one exists, get() returns whatever the reference yields, which can be null after collection,
 * until clearReference() drops it and lets the next get() build a fresh instance.
 */
package com.soltefen.mobile.viewstack;

import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.ref.WeakReference;

/**
 * Lazy weak reference that can void a strong reference of the underlying
 */
public class LazyWeakReference<T> {

    public static final Logger logger = LogFactory.getLogger(LazyWeakReference.class);

    public interface Factory<T> {
        public T create() throws ChainedRuntimeException;
    }

    public WeakReference<T> reference;
    public Factory<T> factory;

    public LazyWeakReference(Factory<T> factory){
        this.factory = factory;
    }

    private T createInstance(){
        T instance = null;
        try{
            instance = factory.create();
        } catch(ChainedRuntimeException e){
            logger.log('e', e.getMessage());
        }
        return instance;
    }

    public void clearReference(){
        if(reference!=null){
            reference.clear();
            reference = null;
        }
    }

    public T get(){
        if(reference != null){
            return reference.get();
        }
        // A factory failure is only logged and arrives here as null, which becomes an
        // IllegalStateException.
        T newInstance = createInstance();
        if(newInstance==null){
            throw new IllegalStateException(String.format("Could not retrieve %s object", getClass().getGenericSuperclass().toString()));
        }
        // The local newInstance still holds the object strongly, so this get() cannot yield null.
        reference = new WeakReference<>(newInstance);
        return reference.get();
    }
}
