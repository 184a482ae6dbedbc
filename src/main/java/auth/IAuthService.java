package auth;

import android.os.IInterface;

/**
 * The sign-in service's interface, as a binder in the same process hands it out.
 */
public interface IAuthService extends IInterface {
}
