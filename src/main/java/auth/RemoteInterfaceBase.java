/*
 * Minimal IInterface base that keeps the binder it was built with and returns it from asBinder.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;

public class RemoteInterfaceBase implements IInterface {

    private final IBinder binder;

    protected RemoteInterfaceBase(IBinder binder, String descriptor) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
