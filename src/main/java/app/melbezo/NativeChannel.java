/*
 * Wraps a native handle, opened once in the constructor. The two boolean queries are true only
 * when the native call returns exactly 1.
 */
package app.melbezo;

import com.dalvelio.colorbrick.Linuxc;

public class NativeChannel {

    public int handle;

    public NativeChannel(int handle) {
        this.handle = handle;
        Linuxc.b1(handle);
    }

    public boolean isEnabled(int a) {
        return Linuxc.b4(handle, a) == 1;
    }

    public int readValue(int slot) {
        return Linuxc.b2(handle, slot);
    }

    public boolean isActive(int a) {
        return Linuxc.b3(handle, a) == 1;
    }
};
