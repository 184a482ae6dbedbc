package auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import authapi.AuthExtras;
import authapi.AuthScopes;

public final class AuthServiceClient 
	extends com.google.android.gms.common.internal.e_2 {

	private final Bundle extras;

	public AuthServiceClient(Context ctx, Looper looper, com.google.android.gms.common.internal.c_2 settings, AuthExtras extras, com.google.android.gms.common.api.d_2.a_2 connCb, com.google.android.gms.common.api.d_2.b_2 failCb) {
		
		super(ctx, looper, 16, settings, connCb, failCb);
		
		if (extras != null)
			throw new NoSuchMethodError();

		// Extras are always an empty bundle, created once and returned by y() on every call.
		this.extras = new Bundle();
	}

	@Override
	protected final String C() {
		// The interface descriptor here must match the one used in queryLocalInterface below, or
		// the local lookup fails and a proxy is used every time.
		return "com.google.android.gms.auth.api.internal.IAuthService";
	}

	@Override
	protected final String D() {
		return "com.google.android.gms.auth.service.START";
	}

	@Override
	public final int g() {
		return 12451000;
	}

	// True when an account name is set and scopes apply to the auth API
	@Override
	public final boolean o() {
		com.google.android.gms.common.internal.c_2 settings = g0();
        return !TextUtils.isEmpty(settings.b()) && !settings.e(AuthScopes.API).isEmpty();
	}

	@Override
	protected final IInterface s(IBinder iBinder) {
		// A null binder yields null rather than a proxy around nothing.
		if (iBinder == null)
			return null;

		// In the same process the service's own object is returned directly; otherwise calls go
		// through a proxy over the binder.
		IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (localInterface instanceof IAuthService)
            return (IAuthService)localInterface;
        else
            return new AuthServiceProxy(iBinder);
	}

	@Override
	protected final Bundle y() {
		return extras;
	}
}
