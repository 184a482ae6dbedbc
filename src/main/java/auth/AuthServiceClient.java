/*
 * Connects to the Google Play services auth API as a GmsClient. The client is identified by the
 * service descriptor and the start action it returns. The constructor accepts only null options
 * and prepares one empty extras bundle that is sent with every service request. When the service
 * binds, createServiceInterface turns the binder into an IAuthService: the in-process object if
 * there is one, otherwise an AuthServiceProxy. requiresSignIn asks for sign-in only when both an
 * account name and auth API scopes are present.
 */
package auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AuthServiceClient 
	extends GmsClient<IInterface> {

	private final Bundle extras;

	public AuthServiceClient(Context ctx, Looper looper, ClientSettings settings, AuthProxyOptions extras, GoogleApiClient.ConnectionCallbacks connCb, GoogleApiClient.OnConnectionFailedListener failCb) {
		
		super(ctx, looper, 16, settings, connCb, failCb);
		
		// A non-null options object aborts construction with NoSuchMethodError, so callers must
		// pass null here.
		if (extras != null)
			throw new NoSuchMethodError();

		// Extras are always an empty bundle, created once and returned by
		// getGetServiceRequestExtraArgs() on every call.
		this.extras = new Bundle();
	}

	@Override
	protected final String getServiceDescriptor() {
		return "com.google.android.gms.auth.api.internal.IAuthService";
	}

	@Override
	protected final String getStartServiceAction() {
		return "com.google.android.gms.auth.service.START";
	}

	@Override
	public final int getMinApkVersion() {
		return 12451000;
	}

	// True when an account name is set and scopes apply to the auth API
	@Override
	public final boolean requiresSignIn() {
		ClientSettings settings = getClientSettings();
        return !TextUtils.isEmpty(settings.getAccountName()) && !settings.getApplicableScopes(AuthProxy.API).isEmpty();
	}

	@Override
	protected final IInterface createServiceInterface(IBinder iBinder) {
		// A null binder yields a null interface instead of a proxy around nothing.
		if (iBinder == null)
			return null;

		// If the binder lives in this process, its local IAuthService is used directly; otherwise
		// every call goes through an AuthServiceProxy wrapping the remote binder.
		IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (localInterface instanceof IAuthService)
            return (IAuthService)localInterface;
        else
            return new AuthServiceProxy(iBinder);
	}

	@Override
	protected final Bundle getGetServiceRequestExtraArgs() {
		return extras;
	}
}
