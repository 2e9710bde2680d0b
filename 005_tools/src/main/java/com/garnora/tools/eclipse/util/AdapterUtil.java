package com.garnora.tools.eclipse.util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Util class with class adapted casts, like not instance of type.
 */
public class AdapterUtil {

	/**
	 * Finds an adapter for the given class type.
	 * 
	 * @param <C> requested class type
	 * @param sourceObject object we want to adapt
	 * @param adapter adapter class
	 * @return adapted object or <code>null</code> if object could not be adapted to the requested class type
	 */
	@SuppressWarnings("unchecked")
	public static <C> C getAdapter(Object sourceObject, Class<C> adapter) {
		if (sourceObject==null || adapter==null)
			return null;
		
		Object adapted = null;
		if (sourceObject instanceof IAdaptable) {
			adapted = ((IAdaptable)sourceObject).getAdapter(adapter);
		}
		// PlatformObject.getAdapter already consults the adapter manager, so asking the manager
		// again would only repeat the same lookup.
		if (adapted==null && !(sourceObject instanceof PlatformObject)) {
			adapted = Platform.getAdapterManager().getAdapter(sourceObject, adapter);
		}
		return (C) adapted;
	}

	/**
	 * Casts an object to the requested type or tries to adapt the object, if it is
	 * not an instance of the class.
	 * 
	 * @param <C> requested type
	 * @param sourceObject object we want to cast/adapt
	 * @param adapterType requested type
	 * @return object or null if it could not be adapted
	 */
	@SuppressWarnings("unchecked")
	public static <C> C adaptedCastTo(Object sourceObject,
			Class<C> adapterType) {
		if (sourceObject==null || adapterType==null)
			return null;
		
		Class<?> srcClass = sourceObject.getClass();
		// An instance of the requested type, or of a subtype, is returned as is and no adapter is
		// looked up.
		if (adapterType.isAssignableFrom(srcClass))
			return (C) sourceObject;
		
		return getAdapter(sourceObject, adapterType);
	}
}
