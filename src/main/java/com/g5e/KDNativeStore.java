package com.g5e;

import android.util.Log;

// the store component; each store build brings its own class of this name in its sub-package
//  (see KDNativeContext.kdGetStoreClass), this one serves the plain build
public class KDNativeStore
{
    final KDNativeContext m_NativeContext;
    final int             m_NativeHandle;
    final String          m_StoreId;

    public KDNativeStore(KDNativeContext context, int nativeHandle, String storeId)
    {
        m_NativeContext = context;
        m_NativeHandle = nativeHandle;
        m_StoreId = storeId;
    }

    //  make this build's store class; null when the build has none
    static KDNativeStore create(KDNativeContext context, int nativeHandle, String storeId)
    {
        try
        {
            // The class is looked up by this class's simple name. It must have a public
            // (KDNativeContext, int, String) constructor.
            Class<?> storeClass = context.kdGetStoreClass(KDNativeStore.class.getSimpleName());
            return (KDNativeStore) storeClass.getConstructor(KDNativeContext.class, int.class, String.class)
                    .newInstance(context, nativeHandle, storeId);
        }
        catch (Exception e)
        {
            // Any failure, including a missing class or constructor, ends in null.
            Log.e("KDNativeStore", "no store class for " + storeId, e);
            return null;
        }
    }
}
