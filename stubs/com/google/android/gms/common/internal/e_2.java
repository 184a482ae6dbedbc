// Stand-in for the sign-in library's service client base, which no registry here serves. It
// keeps the settings the client is made with and hands them back through g0(); binding to the
// service, with the rest of what the client is made with, is the host's work and is not
// rebuilt. The abstract members are those the client supplies: the interface descriptor (C), the
// start action (D), the minimum service version (g), whether sign-in is needed (o), the interface
// for a service binder (s) and the extras (y).
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.d_2;

public abstract class e_2 {

    private final c_2 settings;

    protected e_2(Context context, Looper looper, int serviceId, c_2 settings,
                  d_2.a_2 connectionCallbacks, d_2.b_2 failureListener) {
        this.settings = settings;
    }

    /** The settings the client was made with. */
    public final c_2 g0() {
        return settings;
    }

    protected abstract String C();

    protected abstract String D();

    public abstract int g();

    public abstract boolean o();

    protected abstract IInterface s(IBinder binder);

    protected abstract Bundle y();
}
