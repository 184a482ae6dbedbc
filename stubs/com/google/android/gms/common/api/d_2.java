// Stand-in for the sign-in library's client callbacks: a_2 hears of the connection, b_2 of its
// failure. The service host calls them; nothing here does.
package com.google.android.gms.common.api;

public interface d_2 {
    interface a_2 {
    }

    interface b_2 {
    }
}
