// Stand-in for the Five SDK's reflective bridge to the OMID SDK. The OMID SDK is not in the app, so
// the bridge is not available, none of its classes, methods or values is found, and every call
// fails.
package com.elvovia.ad.core.omid;

import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.util.HttpResult;

import java.lang.reflect.Method;

public final class OmidApi {
	public static final boolean available = false;
	public static Method getPartnerNameMethod;
	public static Method createVerificationResourceMethod;
	public static Method createVerificationResourceWithParamsMethod;
	public static Method createNativeContextMethod;
	public static Method createSessionConfigurationMethod;
	public static Method createSessionMethod;
	public static Method createAdEventsMethod;
	public static Method createMediaEventsMethod;
	public static Class<?> verificationResourceClass;
	public static Class<?> contextClass;
	public static Class<?> sessionConfigurationClass;
	public static Class<?> sessionClass;
	public static Class<?> adEventsClass;
	public static Class<?> mediaEventsClass;
	public static Object loadedImpressionType;
	public static Object beginToRenderImpressionType;
	public static Object viewableImpressionType;
	public static Object videoCreativeType;
	public static Object displayCreativeType;
	public static Object nativeOwner;
	public static Object noneOwner;

	private OmidApi() {
	}

	public static <T> HttpResult<T> invoke(Method method, Class<T> type, Object target, Object... args) {
		if (method == null || type == null) {
			return HttpResult.failureOf(ErrorCode.OMID_SDK_NOT_FOUND);
		}
		try {
			return HttpResult.ok(type.cast(method.invoke(target, args)));
		} catch (Exception e) {
			return HttpResult.failure(new DetailedError(ErrorCode.OMID_METHOD_INVOCATION_EXCEPTION, e));
		}
	}

	public static HttpResult<?> createSessionConfiguration(Object creativeType, Object impressionType, Object owner,
			Object mediaEventsOwner, boolean ownerIsolated) {
		return invoke(createSessionConfigurationMethod, sessionConfigurationClass, null, creativeType, impressionType,
				owner, mediaEventsOwner, ownerIsolated);
	}
}
