/*
 * Options type for an API that carries no settings at all.
 */
package auth;

import com.google.android.gms.common.api.Api;

public final class DefaultAuthOptions 
	implements Api.ApiOptions {
}
