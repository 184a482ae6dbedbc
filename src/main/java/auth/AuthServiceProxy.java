package auth;

import android.os.IBinder;

/**
 * The sign-in service reached through a binder of another process.
 */
public class AuthServiceProxy extends RemoteInterfaceBase implements IAuthService {

    public AuthServiceProxy(IBinder binder) {
        // This is the same descriptor string the client test expects from getServiceDescriptor.
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
